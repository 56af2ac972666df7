/*
 * Deletes a node's file or directory on the IO dispatcher, toasts the result, and refreshes the
 * containing directory only when deletion succeeded.
 */
package com.elvifen.web2apk.ui.view

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteNode(
    node: FileNode,
    rootPath: String,
    context: Context,
    scope: CoroutineScope,
    expandedNodes: MutableState<Set<String>>
) {
    // Captured before deleting; a file without a parent falls back to the root directory as the
    // refresh target.
    val parentDir = node.file.parentFile ?: File(rootPath)
    val success = withContext(Dispatchers.IO) {
        if (node.isDirectory) node.file.deleteRecursively() else node.file.delete()
    }
    Toast.makeText(context, if (success) "删除成功" else "删除失败", Toast.LENGTH_SHORT).show()
    if (success) {
        refreshDirectory(scope, expandedNodes, parentDir)
    }
}
