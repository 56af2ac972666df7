/*
 * Checks that ApkXmlEditor rewrites a binary Android manifest in place and that bad input leaves
 * disk untouched. The editor keeps state between calls: the setters store the path and values, and
 * operation() applies them. A real manifest is copied out of the template APK, and the result is
 * read back with manifestValues.
 */
package com.Day.Studio.Function

import com.elvifen.web2apk.manifestValues
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApkXmlEditorTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own temp directory.
     */
    private val dir: File = Files.createTempDirectory("axml").toFile()

    @Test fun rewritesTheTemplatesBinaryManifestInPlace() {
        val manifest = File(dir, "AndroidManifest.xml")
        // The relative path depends on the working directory; only the AndroidManifest.xml entry
        // is copied out, into the temp file.
        ZipFile("../mywebview/target/template.apk").use { manifest.writeBytes(it.getInputStream(it.getEntry(manifest.name)).readBytes()) }
        // The path must be set before operation(), which reads it together with the values set
        // below.
        ApkXmlEditor.setXmlPath(manifest.path)
        ApkXmlEditor.setAppName("我的 Shop")
        ApkXmlEditor.setAppPack("org.example.shop")
        ApkXmlEditor.setAppVersionName("2.5.1")
        ApkXmlEditor.setAppVersionCode(42)
        assertTrue(ApkXmlEditor.operation())
        // Version code 42 comes back as an Int, so it is compared as 42 and not as a string.
        assertEquals(listOf("org.example.shop", "我的 Shop", "2.5.1", 42), manifestValues(manifest.readBytes()))
    }

    @Test fun aMissingFileOrTextXmlGivesFalse() {
        val missing = File(dir, "missing.xml")
        ApkXmlEditor.setXmlPath(missing.path)
        assertFalse(ApkXmlEditor.operation())
        // A failed run on a missing path must not create the file.
        assertFalse(missing.exists())
        val text = File(dir, "text.xml").apply { writeText("<manifest package=\"a.b\"/>") }
        ApkXmlEditor.setXmlPath(text.path)
        assertFalse(ApkXmlEditor.operation())
        assertEquals("<manifest package=\"a.b\"/>", text.readText())
    }
}
