/*
 * Wraps the sora CodeEditor view for Compose, with CodeEditorState as the shared handle. The
 * factory builds a monospace, Java-highlighted editor from the state's content and stores it in
 * state.editor, so the state can push new text and read back edits. Release frees the view and
 * clears that reference.
 */
package com.elvifen.web2apk.ui.view

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import io.github.rosemoe.sora.langs.java.JavaLanguage
import io.github.rosemoe.sora.text.Content
import io.github.rosemoe.sora.widget.CodeEditor

private fun createCodeEditor(
    context : Context,
    state : CodeEditorState,
) : CodeEditor {
    return CodeEditor(context).apply {
        setText(state.content)
        setTypefaceText(Typeface.MONOSPACE)
        setEditorLanguage(JavaLanguage())
    }.also { state.editor = it }
}

@Composable
fun rememberCodeEditorState(
    content : Content = Content()
) = remember { CodeEditorState(content) }

@Composable
fun CodeEditor(
    modifier : Modifier = Modifier,
    state : CodeEditorState = rememberCodeEditorState()
) {
    val context = LocalContext.current
    // Keyed on the Content instance, so the text is reapplied only when a different object is
    // assigned; while no editor is attached the call does nothing.
    LaunchedEffect(state.content) {
        state.editor?.setText(state.content)
    }
    AndroidView(
        factory = {
            createCodeEditor(context, state).also {
                state.editor = it
            }
        },
        modifier = modifier,
        onRelease = {
            it.release()
            state.editor = null
        }
    )
}
