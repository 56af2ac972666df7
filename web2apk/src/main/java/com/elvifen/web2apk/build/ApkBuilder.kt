/*
 * Turns a saved project into a signed APK by patching a copy of the bundled template. The template
 * is copied to a scratch folder and its manifest is extracted and edited through ApkXmlEditor. A
 * new unsigned zip is then written with the manifest, icon and main.json swapped in, and apksig
 * signs it into the output. step names the stage that is running, so any exception becomes a
 * message naming it.
 */
package com.elvifen.web2apk.build

import android.content.Context
import com.Day.Studio.Function.ApkXmlEditor
import com.android.apksig.ApkSigner
import com.android.apksig.KeyConfig
import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Builds an app's APK from the template APK in the assets (made from mywebview): its manifest
 * rewritten with the app's name, package and version, its icon, its main.json as
 * assets/main.json, signed (v1 + v2) with the key in the assets.
 */
object ApkBuilder {
    private const val TEMPLATE = "template.apk"
    private const val KEY_STORE = "sign.p12"
    private const val KEY_ALIAS = "web2apk"
    private val KEY_PASSWORD = "web2apk".toCharArray()
    private const val MANIFEST = "AndroidManifest.xml"
    private const val ICON = "res/drawable/icon.png"
    private const val MAIN_JSON = "assets/main.json"

    /**
     * Writes `<rootDir>/<name>.apk` and returns a message that says where it is, or which step
     * failed and why; no APK is left after a failure. [extraFiles] and [flag] carry no behaviour.
     */
    fun build(
        context: Context,
        rootDir: String,
        projectDir: String,
        name: String,
        packageName: String,
        versionName: String,
        versionCode: String,
        iconPath: String,
        extraFiles: Array<String>,
        flag: Boolean
    ): String {
        // The scratch folder is emptied before each build and deleted after it, so files left by
        // an earlier build never end up in this one.
        val work = File(context.cacheDir, "apk-build").apply { deleteRecursively(); mkdirs() }
        val apk = File(rootDir, "$name.apk")
        var step = "读取模板"
        try {
            val template = File(work, TEMPLATE)
            // ZipFile needs a real file, so the asset is copied out first.
            context.assets.open(TEMPLATE).use { input -> template.outputStream().use { input.copyTo(it) } }

            step = "修改清单"
            val manifest = File(work, MANIFEST)
            ZipFile(template).use { zip -> manifest.writeBytes(zip.getInputStream(zip.getEntry(MANIFEST)).readBytes()) }
            // ApkXmlEditor is driven through static setters, so the path and all values must be
            // set before operation(). Its result is read back from the same file when packing.
            ApkXmlEditor.setXmlPath(manifest.path)
            ApkXmlEditor.setAppName(name)
            ApkXmlEditor.setAppPack(packageName)
            ApkXmlEditor.setAppVersionName(versionName)
            // A versionCode that isn't a plain int, such as "1.0", throws here and is reported as
            // a failure of this step.
            ApkXmlEditor.setAppVersionCode(versionCode.toInt())
            check(ApkXmlEditor.operation()) { "ApkXmlEditor.operation() 失败" }

            step = "打包"
            val replaced = mutableMapOf(MANIFEST to manifest.readBytes())
            // The template's icon stays unless iconPath names an existing file.
            File(iconPath).takeIf { iconPath.isNotBlank() && it.isFile }?.let { replaced[ICON] = it.readBytes() }
            val mainJson = File(projectDir, "main.json").readBytes()
            val unsigned = File(work, "unsigned.apk")
            ZipOutputStream(unsigned.outputStream()).use { out ->
                ZipFile(template).use { zip ->
                    for (entry in zip.entries()) {
                        // Old signature files under META-INF are dropped because the rewritten
                        // entries would no longer match them. The template's main.json is skipped
                        // here; the project's copy is added last, compressed.
                        if (entry.name.startsWith("META-INF/") || entry.name == MAIN_JSON) continue
                        val data = replaced[entry.name] ?: zip.getInputStream(entry).readBytes()
                        out.put(entry.name, data, entry.method == ZipEntry.STORED)
                    }
                }
                out.put(MAIN_JSON, mainJson, false)
            }

            step = "签名"
            val keyStore = KeyStore.getInstance("PKCS12")
            context.assets.open(KEY_STORE).use { keyStore.load(it, KEY_PASSWORD) }
            // An alias that is missing, or that holds no private key entry, fails this cast, and
            // the failure is reported as a signing error.
            val key = keyStore.getEntry(KEY_ALIAS, KeyStore.PasswordProtection(KEY_PASSWORD)) as KeyStore.PrivateKeyEntry
            val signer = ApkSigner.SignerConfig.Builder("CERT", KeyConfig.Jca(key.privateKey), listOf(key.certificate as X509Certificate)).build()
            ApkSigner.Builder(listOf(signer))
                .setInputApk(unsigned)
                .setOutputApk(apk)
                .setV1SigningEnabled(true)
                .setV2SigningEnabled(true)
                .setV3SigningEnabled(false)
                .build()
                .sign()
            return "构建成功：${apk.absolutePath}"
        } catch (e: Exception) {
            // Removes any partly written output; deleting a file that doesn't exist just returns
            // false.
            apk.delete()
            return "构建失败（$step）：${e.message ?: e.toString()}"
        } finally {
            work.deleteRecursively()
        }
    }

    /** STORED entries (resources.arsc, PNGs) stay uncompressed, as Android needs. */
    private fun ZipOutputStream.put(name: String, data: ByteArray, stored: Boolean) {
        val entry = ZipEntry(name)
        if (stored) {
            entry.method = ZipEntry.STORED
            entry.size = data.size.toLong()
            // ZipOutputStream needs the size, compressed size and CRC before putNextEntry for a
            // STORED entry. For a 1000-byte icon, both sizes are 1000 and the CRC is computed over
            // those bytes.
            entry.compressedSize = entry.size
            entry.crc = CRC32().apply { update(data) }.value
        }
        putNextEntry(entry)
        write(data)
        closeEntry()
    }
}
