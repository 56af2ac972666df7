/*
 * Reads each subfolder of the app's external "projects" directory, decodes its main.json into
 * AppInfo, and publishes the list newest-first via appList once loadProjects runs.
 */
package com.elvifen.web2apk.ui.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class MainViewModel(
    private val application: Application
) : ViewModel() {
    private val _appList = MutableStateFlow<List<AppInfo>>(emptyList())
    val appList: StateFlow<List<AppInfo>> = _appList.asStateFlow()

    /**
     * Extra JSON keys are ignored, and nulls for non-nullable fields fall back to AppInfo
     * defaults.
     */
    private val json = Json { 
        ignoreUnknownKeys = true 
        coerceInputValues = true
    }

    fun loadProjects() {
        // No external storage means an early return that leaves the previous list; a failed
        // listing yields an empty one.
        val projectsDir = application.getExternalFilesDir("projects") ?: return
        val projects = projectsDir.listFiles { file -> file.isDirectory }
            ?.mapNotNull { dir ->
                val metadataFile = File(dir, "main.json")
                if (metadataFile.exists()) {
                    try {
                        val content = metadataFile.readText()
                        json.decodeFromString<AppInfo>(content)
                    } catch (e: Exception) {
                        // A bad main.json skips only that project.
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
            }?.sortedByDescending { it.createdAt } ?: emptyList()

        _appList.value = projects
    }
}
