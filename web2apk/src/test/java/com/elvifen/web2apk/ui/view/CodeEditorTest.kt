/*
 * Hosts the sora-based CodeEditor in a plain activity and checks that CodeEditorState follows the
 * editor. State exposes the live editor and the text, and setText pushes new content. Edits made
 * in the editor show up in state.text, and destroying the screen clears the editor reference. A
 * second test checks that Java highlighting gives different colours to a keyword, an identifier
 * and a comment.
 */
package com.elvifen.web2apk.ui.view

import android.app.Application
import android.os.Looper
import com.elvifen.web2apk.show
import io.github.rosemoe.sora.lang.styling.Span
import io.github.rosemoe.sora.text.Content
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sora editor keeps the main looper busy (cursor blink), so the looper is run by time, not to idle. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CodeEditorTest {
    /**
     * Advances the clock by 100 ms and runs the tasks that fall due.
     */
    private fun run() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test fun showsEditsAndReplacesTheText() {
        lateinit var state: CodeEditorState
        val screen = show { state = rememberCodeEditorState(Content("int count = 1;")); CodeEditor(state = state) }
        run()
        // The editor exists only after the view is created, which is why the looper runs first.
        val editor = state.editor!!
        assertEquals("int count = 1;", editor.text.toString())
        editor.text.insert(0, 0, "final ")
        assertEquals("final int count = 1;", state.text)
        state.setText(Content("class A {}"))
        run()
        assertEquals("class A {}", editor.text.toString())
        screen.destroy()
        run()
        // Destroying the activity detaches the view, and the state drops its editor.
        assertNull(state.editor)
    }

    @Test fun javaHighlightingStylesAKeywordApartFromAnIdentifier() {
        val state = CodeEditorState(Content("return count; // done"))
        val screen = show { CodeEditor(state = state) }
        // Styles arrive from background analysis, so this polls up to 100 times, sleeping 20 ms
        // and running the looper each time.
        repeat(100) { if (state.editor?.styles == null) { Thread.sleep(20); run() } }
        val spans = state.editor!!.styles!!.spans.read().getSpansOnLine(0)
        // Takes the last span that starts at or before the column; in "return count; // done",
        // columns 0, 7 and 14 fall in the keyword, the identifier and the comment.
        fun styleAt(column: Int) = spans.last { it.column <= column }.let(Span::getForegroundColorId)
        assertNotEquals(styleAt(0), styleAt(7))
        assertNotEquals(styleAt(7), styleAt(14))
        screen.destroy()
        run()
    }
}
