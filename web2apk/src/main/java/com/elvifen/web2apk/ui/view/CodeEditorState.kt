/*
 * Keeps the code editor's content and attached view as Compose state, so newly set text reaches
 * the view.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.github.rosemoe.sora.text.Content
import io.github.rosemoe.sora.widget.CodeEditor

class CodeEditorState(initialContent: Content = Content()) {

    var editor: CodeEditor? by mutableStateOf(null)
    var content : Content by mutableStateOf(initialContent)

    fun setText(content : Content) {
        this.content = content
        editor?.setText(content)
    }

    /**
     * Prefers the live buffer with user edits; falls back to content when no editor is attached.
     */
    val text : String
        get() = editor?.text?.toString() ?: content.toString()
}
