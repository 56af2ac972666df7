/*
 * Renders one row of an app list as an AppItemCard and connects the card's actions to state owned
 * by the caller. Edit navigates to the app's edit route. Build runs ApkBuilder on the IO
 * dispatcher while buildState moves from InProgress to Finished. Delete only records the app and
 * raises the confirmation flag. Because the states are passed in, every row shares one dialog and
 * one build status.
 */
package com.elvifen.web2apk

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.elvifen.web2apk.build.ApkBuilder
import com.elvifen.web2apk.ui.viewModel.AppInfo

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppItemContent(
    private val items: MutableList<AppInfo>,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val context: Context,
    private val buildState: MutableState<BuildState>,
    private val pendingDeleteApp: MutableState<AppInfo?>,
    private val showDeleteDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The index comes from the lazy list and must fall within items, or this lookup throws.
        val app = items[index]

        AppItemCard(item = app, onEdit = { appInfo ->
            navController.navigate(
                route = Screen.getEditAppRoute(appInfo.name)
            )
        }, onBuild = { appInfo ->
            buildState.value = BuildState.InProgress
            scope.launch {
                // Build off the main thread, then publish the result on the main thread
                val message = withContext(Dispatchers.IO) {
                    // Each app's project folder is named after the app under the projects external
                    // files directory, and its parent is passed as the first path.
                    val projectDir = File(context.getExternalFilesDir("projects"), appInfo.name)
                    ApkBuilder.build(
                        context,
                        projectDir.parent,
                        projectDir.absolutePath,
                        appInfo.name,
                        appInfo.packageName,
                        appInfo.versionName,
                        appInfo.versionCode.toString(),
                        appInfo.iconPath,
                        arrayOf<String>(),
                        false
                    )
                }
                withContext(Dispatchers.Main) {
                    buildState.value = BuildState.Finished(message)
                }
            }
        }, onDelete = {
            pendingDeleteApp.value = it
            showDeleteDialog.value = true
        }, onSelected = {

        })
    }
}
