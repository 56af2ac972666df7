/*
 * Renames a node's file within its current parent on the IO dispatcher and toasts the outcome. On
 * success it passes scope, expandedNodes and the parent to refreshDirectory.
 */
package com.elvifen.web2apk.ui.view

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 重命名任务
 */
internal suspend fun renameFileTask(
    node: FileNode,
    newName: String,
    context: Context,
    scope: CoroutineScope,
    expandedNodes: MutableState<Set<String>>
) {
    // A file with no parent, such as a bare relative name, makes the function return silently
    // without a toast.
    val parentDir = node.file.parentFile ?: return
    val newFile = File(parentDir, newName)
    val success = withContext(Dispatchers.IO) {
        node.file.renameTo(newFile)
    }

    if (success) {
        Toast.makeText(context, "重命名成功", Toast.LENGTH_SHORT).show()
        // 刷新目录
        refreshDirectory(scope, expandedNodes, parentDir)
    } else {
        Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show()
    }
}
