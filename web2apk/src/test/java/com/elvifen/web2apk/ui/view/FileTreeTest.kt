/*
 * Shows FileTree on a temp directory holding a/b/c with two text files, and records each file that
 * is opened. Long-pressing a node opens its menu. Create and rename ask for a name and a
 * confirmation, while delete asks for a confirmation only. Each test checks both the files on disk
 * and the visible tree. The tests cover a chain of single folders opening at once, every file
 * operation, and a duplicate name being refused with a toast.
 */
package com.elvifen.web2apk.ui.view

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.elvifen.web2apk.show
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileTreeTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A fresh temp root is made per test instance, so a change made in one test is not seen by
     * another.
     */
    private val root: File = Files.createTempDirectory("tree").toFile()
    private val c = File(root, "a/b/c")
    /**
     * The open callback appends the FileNode it receives, so a test can check exactly which file
     * was opened.
     */
    private val opened = mutableListOf<FileNode>()

    @Before fun tree() {
        c.mkdirs()
        File(c, "one.txt").writeText("1")
        File(c, "two.txt").writeText("2")
        // The tree is built before every test, after the files exist, so its first listing
        // includes them.
        show { FileTree(root.path, { opened += it }) }
    }

    private fun text(s: String) = compose.onNodeWithText(s)
    /**
     * When no name is given, only the menu item is clicked, because delete shows a confirmation
     * instead of a text field.
     */
    private fun action(node: String, item: String, name: String? = null) {
        text(node).performTouchInput { longClick() }
        text(item).performClick()
        if (name == null) return
        compose.onNode(hasSetTextAction()).performTextReplacement(name)
        text("确认").performClick()
        compose.waitForIdle()
    }

    @Test fun aChainOfSingleFoldersOpensAtOnceAndAFileOpens() {
        // a, b and c each hold only one folder, so one click on a shows the whole chain.
        text("a").performClick()
        text("b").assertExists()
        text("c").assertExists()
        text("one.txt").performClick()
        assertEquals(File(c, "one.txt"), opened.single().file)
        // Clicking a again collapses the chain, hiding c.
        text("a").performClick()
        text("c").assertDoesNotExist()
    }

    @Test fun createRenameAndDeleteChangeTheDiskAndTheTree() {
        text("a").performClick()
        action("c", "新建文件", "new.txt")
        assertTrue(File(c, "new.txt").isFile)
        text("new.txt").assertExists()
        // A new folder made from the file one.txt lands in that file's folder c.
        action("one.txt", "新建文件夹", "dir")
        assertTrue(File(c, "dir").isDirectory)
        text("dir").assertExists()
        action("two.txt", "重命名", "2.txt")
        assertTrue(File(c, "2.txt").exists() && !File(c, "two.txt").exists())
        text("2.txt").assertExists()
        text("two.txt").assertDoesNotExist()
        action("2.txt", "删除")
        text("确认删除").assertExists()
        text("删除").performClick()
        compose.waitForIdle()
        assertFalse(File(c, "2.txt").exists())
        text("2.txt").assertDoesNotExist()
    }

    @Test fun aNewFileWhoseNameExistsIsRefused() {
        text("a").performClick()
        // The name one.txt already exists in c, so creation is refused with a toast.
        action("c", "新建文件", "one.txt")
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast())
        assertEquals("1", File(c, "one.txt").readText())
        // The only two entries in c are the original files, so nothing was added.
        assertEquals(2, c.list()!!.size)
    }
}
