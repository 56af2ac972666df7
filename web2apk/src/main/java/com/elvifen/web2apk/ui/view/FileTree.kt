/*
 * Lists the root folder in a LazyColumn and keeps the tree's state here. expandedNodes holds the
 * paths of open folders, selectedFileNode and showBottomSheet drive the action sheet, and action
 * and name drive the dialog that follows it. File operations run in coroutines and report back by
 * writing expandedNodes, which makes the tree list its folders again.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * These labels are both the sheet's button texts and the keys that the dialog code below matches
 * on, so a changed label must be changed in both places.
 */
private val actions = listOf("新建文件", "新建文件夹", "重命名", "删除")

/**
 * A file tree of the folder at rootPath: tap a folder to expand it (a chain of single folders opens
 * at once) or a file to open it; a long press offers create, rename and delete.
 */
@Composable
fun FileTree(rootPath: String, onFileClick: (FileNode) -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every write recomposes the tree, which lists the folders anew: that is how a change shows.
    val expandedNodes = remember { mutableStateOf(emptySet<String>(), neverEqualPolicy()) }
    val selectedFileNode = remember { mutableStateOf<FileNode?>(null) }
    val showBottomSheet = remember { mutableStateOf(false) }
    val itemWidths = remember { mutableStateOf(emptyMap<String, Int>()) }
    val sheetState = rememberModalBottomSheetState()
    var action by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }

    expandedNodes.value // read here, so that each write lists the root folder anew
    // listNodes sorts by plain string order, so "B.txt" comes before "a.txt" and folders mix with
    // files. A root that can't be listed shows nothing.
    val nodes = listNodes(File(rootPath))
    // Collapsing just removes the path. Expanding goes through smartToggle in a coroutine, which
    // is given a directory node for that path.
    val onSmartToggle: (String) -> Unit = { path ->
        if (path in expandedNodes.value) expandedNodes.value -= path
        else scope.launch { smartToggle(FileNode(File(path), true), path, expandedNodes) }
    }
    LazyColumn(modifier = modifier) {
        items(nodes.size) { index ->
            FileTreeItem(nodes, index, onSmartToggle, onFileClick, expandedNodes, selectedFileNode, showBottomSheet, itemWidths)
            // The effect is keyed by the node at this index, so it is disposed and started again
            // when that index shows another node.
            DisposableEffect(nodes[index]) { FileNodeDisposeEffect(ItemWidthRemover(itemWidths), nodes[index]) }
        }
    }

    // Until a node is selected, nothing below is drawn, since the sheet and the dialogs all act on
    // that node.
    val node = selectedFileNode.value ?: return
    if (showBottomSheet.value) {
        ModalBottomSheet(onDismissRequest = { showBottomSheet.value = false }, sheetState = sheetState) {
            for (item in actions) {
                // Rename starts with the current name filled in; the other actions start empty.
                // The sheet is hidden with its animation first, and the flag is cleared only
                // afterwards. invokeOnCompletion also runs if the coroutine is cancelled, so the
                // flag is cleared in that case too.
                TextButton(onClick = {
                    action = item
                    name = if (item == "重命名") node.file.name else ""
                    scope.launch { hideSheet(sheetState) }.invokeOnCompletion { showBottomSheet.value = false }
                }) { Text(item) }
            }
        }
    }
    val close = { action = null }
    when (action) {
        null -> {}
        "删除" -> AlertDialog(
            onDismissRequest = close,
            title = ComposableSingletonsFileTree.deleteDialogTitle,
            text = { Text(node.file.name) },
            confirmButton = {
                TextButton(onClick = {
                    close()
                    scope.launch(Dispatchers.Main) { deleteNode(node, rootPath, context, scope, expandedNodes) }
                }, content = ComposableSingletonsFileTree.deleteButtonText)
            },
            dismissButton = { TextButton(onClick = close, content = ComposableSingletonsFileTree.deleteDismissButtonText) }
        )
        else -> AlertDialog(
            onDismissRequest = close,
            title = { Text(action!!) },
            text = { OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true) },
            confirmButton = {
                TextButton(onClick = {
                    val task = action
                    close()
                    // Creates in the selected folder, or in the selected file's folder.
                    val dir = if (node.isDirectory) node.file else node.file.parentFile ?: File(rootPath)
                    // on Main: the tasks show toasts
                    scope.launch(Dispatchers.Main) {
                        // task was copied from action before close() set it to null, because this
                        // coroutine runs after the click handler has returned.
                        when (task) {
                            "新建文件" -> createFileTask(dir, name, context, scope, expandedNodes)
                            "新建文件夹" -> createFolderTask(dir, name, context, scope, expandedNodes)
                            else -> renameFileTask(node, name, context, scope, expandedNodes)
                        }
                    }
                }, content = ComposableSingletonsFileTree.confirmButtonText)
            },
            dismissButton = { TextButton(onClick = close, content = ComposableSingletonsFileTree.dismissButtonText) }
        )
    }
}

/** The entries of a folder as nodes, sorted by name. */
internal fun listNodes(dir: File): List<FileNode> =
    dir.listFiles().orEmpty().sortedBy { it.name }.map { FileNode(it, it.isDirectory) }

/**
 * Returns a lookup into the current width map; a path that hasn't been measured gives null.
 */
internal fun itemWidthReader(itemWidths: MutableState<Map<String, Int>>): (String) -> Int? = { itemWidths.value[it] }

/** Shows the change in dir: it is expanded, and the write makes the tree list it anew. */
internal fun refreshDirectory(scope: CoroutineScope, expandedNodes: MutableState<Set<String>>, dir: File) {
    // Adding the folder's path opens it. Because of neverEqualPolicy, the write recomposes the
    // tree even when the folder was already open.
    scope.launch(Dispatchers.Main) { expandedNodes.value += dir.path }
}
