/*
 * Mutable, serializable project metadata; every field has a default, so JSON missing keys still
 * decodes, and createdAt takes the construction time.
 */
package com.elvifen.web2apk.ui.viewModel

import kotlinx.serialization.Serializable

@Serializable
data class AppInfo(
    var name: String = "",
    var packageName: String = "com.example.padi",
    var url: String = "",
    var iconPath: String = "",
    var versionName: String = "1.0",
    var versionCode: Int = 1,
    var description: String = "",
    var createdAt: Long = System.currentTimeMillis()
)
