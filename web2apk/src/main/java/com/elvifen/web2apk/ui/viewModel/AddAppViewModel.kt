/*
 * Keeps the add-app screen state in a StateFlow and saves the current AppInfo as pretty-printed
 * JSON in main.json, inside a directory named after the app under external "projects" storage.
 * Callers set the AppInfo with updateAppInfo, and validateAppInfo stores the first failing check's
 * message, or null, in the state. createApp writes only the JSON, while updateApp also copies the
 * icon in as icon.png. The name must be set before saving, since it picks the directory.
 */
package com.elvifen.web2apk.ui.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class AddAppViewModel(
    private val application: Application,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AddAppUiState())
    val uiState: StateFlow<AddAppUiState> = _uiState.asStateFlow()

    fun getProjectDir(): File {
        // mkdirs also creates missing parents, so repeated calls return the same existing
        // directory.
        val projectDir = File(application.getExternalFilesDir("projects"), _uiState.value.appInfo.name)
        if (!projectDir.exists()) projectDir.mkdirs()

        return projectDir
    }

    fun updateAppInfo(appInfo: AppInfo) {
        _uiState.update {
            it.copy(appInfo = appInfo)
        }
    }

    /**
     * Only appInfo is reset; errorMessage and isLoading keep their values.
     */
    fun resetToDefault() {
        _uiState.update {
            it.copy(appInfo = AppInfo())
        }
    }

    fun updateApp() {
        val appInfo = _uiState.value.appInfo
        val projectDir = File(application.getExternalFilesDir("projects"), appInfo.name)
        if (!projectDir.exists()) projectDir.mkdirs()

        // encodeDefaults makes main.json list every field, even ones left at default values.
        val json = Json { encodeDefaults = true; prettyPrint = true }
        val jsonText = json.encodeToString(appInfo)
        val confFile = File(projectDir, "main.json")
        confFile.writeText(jsonText)

        // If no file exists at iconPath, nothing is copied and any earlier icon.png stays.
        val file = File(appInfo.iconPath)
        val iconFile = File(projectDir, "icon.png")
        // The copy is skipped only when the icon already is this project's icon.png.
        if (file.exists() && file.canonicalFile != iconFile.canonicalFile) {
            file.copyTo(iconFile, overwrite = true)
        }
    }

    fun validateAppInfo(): Boolean {
        val appInfo = _uiState.value.appInfo
        // Checks run in order, so a blank name is reported even when the URL is also invalid.
        val result = when {
            appInfo.name.isBlank() ->
                "应用名称不能为空"

            appInfo.packageName.isBlank() ->
                "应用包名不能为空"

            appInfo.url.isBlank() ->
                "网站地址不能为空"

            // "com.example.myapp" passes; "myapp" fails because at least one dot is needed, and
            // "Com.x" fails on the uppercase letter.
            !Regex("^[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)+$")
                .matches(appInfo.packageName) ->
                "包名格式错误，应为小写字母开头，如：com.example.myapp"

            !appInfo.url.startsWith("http://") &&
                    !appInfo.url.startsWith("https://") ->
                "网站地址格式错误，应以 http:// 或 https:// 开头"

            else -> null
        }
        // A null result clears any earlier error.
        _uiState.update {
            it.copy(errorMessage = result)
        }
        return result == null
    }

    /**
     * Unlike updateApp, this leaves any icon out of the project directory.
     */
    fun createApp() {
        val appInfo = _uiState.value.appInfo

        val json = Json { encodeDefaults = true; prettyPrint = true }
        val jsonText = json.encodeToString(appInfo)
        val file = File(getProjectDir(), "main.json")
        file.writeText(jsonText)

        println("保存成功：${file.absolutePath}")
    }
}
