// Stand-in for sora-editor's language-java, which no registry serves: Java highlighting
// (keywords, string and char literals, comments, numbers) on sora-editor's own language API.
package io.github.rosemoe.sora.langs.java

import io.github.rosemoe.sora.lang.EmptyLanguage
import io.github.rosemoe.sora.lang.analysis.AnalyzeManager
import io.github.rosemoe.sora.lang.analysis.SimpleAnalyzeManager
import io.github.rosemoe.sora.lang.styling.MappedSpans
import io.github.rosemoe.sora.lang.styling.Styles
import io.github.rosemoe.sora.lang.styling.TextStyle.makeStyle
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme

/**
 * This stub only adds highlighting on top of EmptyLanguage, so it has no completion and no
 * indentation. Sora-editor's JavaLanguage also offers keyword and identifier completion and
 * indents after an open brace.
 */
class JavaLanguage : EmptyLanguage() {
    private val analyzer = JavaAnalyzeManager()

    override fun getAnalyzeManager(): AnalyzeManager = analyzer

    override fun destroy() = analyzer.destroy()
}

private class JavaAnalyzeManager : SimpleAnalyzeManager<Unit>() {
    override fun analyze(text: StringBuilder, delegate: Delegate<Unit>): Styles {
        val spans = MappedSpans.Builder()
        val lines = text.split('\n')
        var inComment = false
        lines.forEachIndexed { line, s ->
            var column = 0
            spans.addIfNeeded(line, 0, NORMAL)
            while (column < s.length) {
                if (inComment) {
                    val end = s.indexOf("*/", column)
                    spans.addIfNeeded(line, column, COMMENT)
                    inComment = end < 0
                    column = if (end < 0) s.length else end + 2
                    continue
                }
                val token = TOKEN.find(s, column)!!
                val g = token.groups
                val style = when {
                    g[1] != null -> COMMENT
                    g[2] != null -> COMMENT.also { inComment = !token.value.endsWith("*/") || token.value.length < 4 }
                    g[3] != null || g[4] != null -> LITERAL
                    g[5] != null && token.value in KEYWORDS -> KEYWORD
                    else -> NORMAL
                }
                spans.addIfNeeded(line, column, style)
                column = token.range.last + 1
            }
        }
        spans.determine(lines.size - 1)
        return Styles(spans.build())
    }

    companion object {
        private val NORMAL = makeStyle(EditorColorScheme.TEXT_NORMAL)
        private val KEYWORD = makeStyle(EditorColorScheme.KEYWORD, 0, true, false, false)
        private val COMMENT = makeStyle(EditorColorScheme.COMMENT, 0, false, true, false)
        private val LITERAL = makeStyle(EditorColorScheme.LITERAL)
        private val TOKEN = Regex(
            """(//.*)|(/\*.*?(?:\*/|$))|("(?:\\.|[^"\\])*"?|'(?:\\.|[^'\\])*'?)|(\b\d[\w.]*)|([A-Za-z_$][\w$]*)|(\s+|.)"""
        )
        private val KEYWORDS = ("abstract assert boolean break byte case catch char class const continue default do " +
            "double else enum extends final finally float for goto if implements import instanceof int interface " +
            "long native new package private protected public return short static strictfp super switch " +
            "synchronized this throw throws transient try void volatile while var record true false null").split(' ').toSet()
    }
}
