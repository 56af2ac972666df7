/*
 * Helpers shared by the tests: a tiny PNG, a reader that pulls four manifest values from binary
 * AXML, and a host that shows a composable in a plain ComponentActivity.
 */
package com.elvifen.web2apk

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import pxb.android.axml.Axml
import pxb.android.axml.AxmlReader

/** A 1x1 PNG. */
val PNG: ByteArray = java.util.Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYPj/HwADAgH/eL9GtQAAAABJRU5ErkJggg=="
)

/** package, application label, versionName and versionCode of a binary manifest, read with axml. */
fun manifestValues(bytes: ByteArray): List<Any?> {
    // AxmlReader visits the bytes into an in-memory Axml tree.
    val doc = Axml().also { AxmlReader(bytes).accept(it) }
    // The first top-level element is taken as the manifest.
    val manifest = doc.firsts[0]
    // first() throws NoSuchElementException when the attribute is absent, so a missing value fails
    // loudly.
    fun Axml.Node.attr(name: String) = attrs.first { it.name == name }.value
    val application = manifest.children.first { it.name == "application" }
    return listOf(manifest.attr("package"), application.attr("label"), manifest.attr("versionName"), manifest.attr("versionCode"))
}

/** Shows content in a plain activity (tests run on a bare Application, not MainApplication). */
fun show(content: @Composable () -> Unit): ActivityController<ComponentActivity> =
    Robolectric.buildActivity(ComponentActivity::class.java).setup().apply { get().setContent(content = content) }
