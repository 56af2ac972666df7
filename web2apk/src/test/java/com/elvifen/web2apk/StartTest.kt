/*
 * Launches MainActivity through the Android compose rule, so MainApplication and Koin start as
 * they would on a device. It then collects every text on the first screen and prints it. Finally
 * it checks that the home title is shown.
 */
package com.elvifen.web2apk

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithText
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The app's host: Robolectric starts MainApplication (Koin) and launches MainActivity as Android
 * would; the test prints the texts of the first screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun stop() = stopKoin()

    @Test fun startShowsHome() {
        // The unmerged tree is used so that every text node is visited separately.
        val root = compose.onNode(isRoot(), useUnmergedTree = true).fetchSemanticsNode()
        // Walks the tree one level at a time; ifEmpty returns null, which ends the sequence when a
        // level has no children.
        val texts = generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        println("MainActivity shows: ${texts.toList()}")
        compose.onNodeWithText("我的应用").assertExists()
    }
}
