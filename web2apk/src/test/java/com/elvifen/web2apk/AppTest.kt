/*
 * Drives MainActivity end to end under Robolectric. Each test seeds project folders holding
 * main.json under the external "projects" directory, then launches the activity. It works through
 * Compose semantics: visible text, content descriptions and editable fields. Afterwards it checks
 * the folders and files on disk, and for a build, the signed APK's manifest, assets and icon. Koin
 * is stopped after every test so that the next test's application can start it again.
 */
package com.elvifen.web2apk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.getBoundsInRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.apksig.ApkVerifier
import com.elvifen.web2apk.build.ApkBuilder
import com.elvifen.web2apk.ui.viewModel.AppInfo
import java.io.File
import java.util.zip.ZipFile
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's jobs through MainActivity, as MainApplication starts it. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The empty rule launches nothing, so tests can seed files before start() launches the
     * activity through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The getter reads the directory again on every use; the !! assumes Robolectric provides
     * external storage.
     */
    private val projects get() = app.getExternalFilesDir("projects")!!
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After fun stop() {
        // Tests that never call start(), such as the direct build test, leave scenario
        // uninitialized.
        if (::scenario.isInitialized) scenario.close()
        stopKoin()
    }

    private fun seed(name: String, createdAt: Long = 1, iconPath: String = "") = File(projects, name).apply {
        mkdirs()
        val info = AppInfo(name, "com.example.app$createdAt", "https://$createdAt.example.org", iconPath, createdAt = createdAt)
        File(this, "main.json").writeText(Json.encodeToString(info))
    }

    private fun start() { scenario = ActivityScenario.launch(MainActivity::class.java) }
    private fun text(s: String) = compose.onNodeWithText(s)
    /**
     * The index picks a row's overflow menu; because the list is newest first, index 0 is the
     * newest project.
     */
    private fun menu(index: Int, item: String) {
        compose.onAllNodesWithContentDescription("更多选项")[index].performClick()
        text(item).performClick()
    }
    /**
     * The last node with the Button role is taken as the floating action button, which both opens
     * the form and saves it.
     */
    private fun fab() = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onLast().performClick()
    /**
     * Editable fields are found in tree order: 0 is the name, 1 the package and 2 the URL, as the
     * tests use them.
     */
    private fun field(index: Int, value: String) = compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(value)
    private fun json(name: String) = Json.decodeFromString<AppInfo>(File(projects, "$name/main.json").readText())

    @Test fun homeListsSavedAppsNewestFirst() {
        seed("older", 1)
        seed("newer", 2)
        start()
        text("我的应用").assertExists()
        text("com.example.app2").assertExists()
        // A smaller top coordinate means higher on screen, so the newer app must be drawn above
        // the older one.
        assertTrue(text("newer").getBoundsInRoot().top < text("older").getBoundsInRoot().top)
    }

    @Test fun deleteAsksFirstThenRemovesTheFolder() {
        seed("older", 1)
        seed("newer", 2)
        start()
        // The first delete is cancelled and the row must stay; the second is confirmed and removes
        // the folder.
        menu(0, "删除")
        text("取消").performClick()
        text("newer").assertExists()
        menu(0, "删除")
        text("删除").performClick()
        text("newer").assertDoesNotExist()
        assertFalse(File(projects, "newer").exists())
        text("older").assertExists()
    }

    @Test fun createSavesMainJsonAndShowsItOnHome() {
        start()
        fab()
        field(0, "shop")
        field(1, "com.example.shop")
        field(2, "https://shop.example.org")
        fab()
        assertEquals("https://shop.example.org", json("shop").url)
        assertEquals("com.example.shop", json("shop").packageName)
        text("我的应用").assertExists()
        text("shop").assertExists()
    }

    @Test fun aFailingRuleShowsItsMessageAndWritesNothing() {
        start()
        fab()
        field(0, "shop")
        // The uppercase "Shop" breaks the package rule, so the message appears and no folder is
        // created.
        field(1, "Shop")
        field(2, "https://shop.example.org")
        fab()
        text("包名格式错误，应为小写字母开头，如：com.example.myapp").assertExists()
        assertFalse(File(projects, "shop").exists())
    }

    @Test fun editLoadsTheSavedAppAndSavesTheChange() {
        // an icon named icon.png that lives outside the project
        val icon = File(app.cacheDir, "icon.png").apply { writeBytes(PNG) }
        seed("我的 商店", iconPath = icon.path)
        start()
        menu(0, "编辑")
        // the form has loaded the saved app (read on IO)
        compose.waitUntil { compose.onAllNodes(hasSetTextAction() and hasText("https://1.example.org")).fetchSemanticsNodes().size == 1 }
        field(2, "https://new.example.org")
        fab()
        assertEquals("https://new.example.org", json("我的 商店").url)
        text("https://new.example.org").assertExists()
        assertArrayEquals(PNG, File(projects, "我的 商店/icon.png").readBytes())
    }

    @Test fun pickedIconIsCopiedIntoTheProject() {
        val png = File(app.cacheDir, "picked.png").apply { writeBytes(PNG) }
        start()
        fab()
        field(0, "shop")
        // The icon click starts a content picker; Robolectric records the start, and receiveResult
        // sends the file URI back as the choice.
        compose.onNodeWithContentDescription("应用图标").performClick()
        scenario.onActivity {
            val picker = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        // Waiting for idle lets the copy finish before the file is read.
        compose.waitForIdle()
        assertArrayEquals(PNG, File(projects, "shop/icon.png").readBytes())
    }

    @Test fun buildApkMakesASignedApkOfTheApp() {
        val icon = File(app.cacheDir, "icon.png").apply { writeBytes(PNG) }
        seed("Shop", 7, icon.path)
        start()
        menu(0, "构建 APK")
        val apk = File(projects, "Shop.apk")
        // The build runs asynchronously for up to 30 seconds; runCatching turns a failed assertion
        // into false so waitUntil keeps polling.
        compose.waitUntil(30_000) { runCatching { text("构建成功：${apk.absolutePath}").assertExists() }.isSuccess }
        text("确定").performClick()
        text("构建成功：${apk.absolutePath}").assertDoesNotExist()

        // ApkVerifier checks the APK signature.
        assertTrue(ApkVerifier.Builder(apk).build().verify().isVerified)
        // The package and label come from the seed; version name 1.0 and code 1 are the values the
        // build is expected to give the app.
        ZipFile(apk).use { zip ->
            assertEquals(
                listOf("com.example.app7", "Shop", "1.0", 1),
                manifestValues(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readBytes())
            )
            assertTrue(String(zip.getInputStream(zip.getEntry("assets/main.json")).readBytes()).contains("https://7.example.org"))
            assertArrayEquals(PNG, zip.getInputStream(zip.getEntry("res/drawable/icon.png")).readBytes())
        }
    }

    @Test fun aFailedBuildStepIsNamedAndLeavesNoApk() {
        val dir = seed("bad")
        // A stale bad.apk is planted first, so the test can show that a failed build also removes
        // an older output.
        File(projects, "bad.apk").writeText("old")
        // The builder is called directly, with no UI; the returned message starts with a prefix
        // naming the step that failed.
        val message = ApkBuilder.build(app, projects.path, dir.path, "bad", "com.example.bad", "1.0", "one", "", arrayOf(), false)
        assertTrue(message, message.startsWith("构建失败（修改清单）"))
        assertFalse(File(projects, "bad.apk").exists())
    }
}
