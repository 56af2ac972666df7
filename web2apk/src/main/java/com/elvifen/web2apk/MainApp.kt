/*
 * The Home screen. It lists viewModel.appList in a LazyColumn and keeps three pieces of screen
 * state that are handed to the items: the build state, the app waiting to be deleted and whether
 * the delete dialog shows. The dialogs are drawn after the Scaffold from those states, so whatever
 * an item writes into them shows up here on the next recomposition.
 */
package com.elvifen.web2apk

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.elvifen.web2apk.ui.viewModel.AppInfo
import com.elvifen.web2apk.ui.viewModel.MainViewModel
import java.io.File
import org.koin.androidx.compose.koinViewModel

/**
 * Home: the saved apps, newest first, with the build and delete dialogs that their cards open.
 */
@Composable
fun MainApp(navController: NavController, viewModel: MainViewModel = koinViewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // collectAsState recomposes the list whenever the view model publishes a new one, for example
    // after loadProjects.
    val apps by viewModel.appList.collectAsState()
    val buildState = remember { mutableStateOf<BuildState>(BuildState.Idle) }
    val pendingDeleteApp = remember { mutableStateOf<AppInfo?>(null) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Runs each time Home enters composition, so a created, edited or deleted app shows at once.
    LaunchedEffect(Unit) { viewModel.loadProjects() }

    Scaffold(
        topBar = ComposableSingletons.topAppBar,
        floatingActionButton = {
            FloatingActionButton(
                onClick = { navController.navigate(Screen.AddApp.route) },
                content = ComposableSingletons.addIcon
            )
        }
    ) { padding ->
        val itemContent = AppItemContent(
            apps.toMutableList(), navController, scope, context, buildState, pendingDeleteApp, showDeleteDialog
        )
        // AppItemContent gets a copy of the list together with the state holders, so the items can
        // set build and delete state that the dialogs below read.
        LazyColumn(modifier = Modifier.padding(padding)) {
            items(apps.size) { index -> itemContent(this, index) }
        }
    }

    // A Finished state stays on screen until OK or a dismiss sets it back to Idle, which draws no
    // dialog.
    when (val state = buildState.value) {
        // onDismissRequest does nothing, so neither a back press nor a tap outside closes the
        // dialog while a build runs; only a change of buildState removes it.
        BuildState.InProgress -> AlertDialog(
            onDismissRequest = {},
            confirmButton = ComposableSingletons.emptyContent,
            title = ComposableSingletons.buildingText,
            text = ComposableSingletons.buildingRow
        )
        is BuildState.Finished -> AlertDialog(
            onDismissRequest = { buildState.value = BuildState.Idle },
            confirmButton = {
                TextButton(onClick = { buildState.value = BuildState.Idle }, content = ComposableSingletons.okButtonText)
            },
            text = { Text(state.message) }
        )
        BuildState.Idle -> {}
    }

    val app = pendingDeleteApp.value
    // Both conditions are needed: the dialog shows only when it was asked for and an app is
    // pending. close clears both, so it can't reappear with a stale app.
    if (showDeleteDialog.value && app != null) {
        val close = {
            showDeleteDialog.value = false
            pendingDeleteApp.value = null
        }
        // Confirming deletes the folder named after the app under the external projects folder,
        // then reloads the list so the card disappears.
        AlertDialog(
            onDismissRequest = close,
            title = ComposableSingletons.deleteDialogTitle,
            text = { Text(app.name) },
            confirmButton = {
                TextButton(onClick = {
                    File(context.getExternalFilesDir("projects"), app.name).deleteRecursively()
                    close()
                    viewModel.loadProjects()
                }, content = ComposableSingletons.confirmButtonText)
            },
            dismissButton = { TextButton(onClick = close, content = ComposableSingletons.dismissButtonText) }
        )
    }
}
