/*
 * Creates a directory named name under dir on the IO dispatcher and toasts the result. On success
 * it passes scope, expandedNodes and dir to refreshDirectory.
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
 * 文件夹创建任务
 */
internal suspend fun createFolderTask(
    dir: File,
    name: String,
    context: Context,
    scope: CoroutineScope,
    expandedNodes: MutableState<Set<String>>
) {
    val newDir = File(dir, name)
    val success = withContext(Dispatchers.IO) {
        // mkdirs also creates any missing parents, so a name containing separators builds nested
        // folders. It returns false if the target already exists.
        newDir.mkdirs()
    }

    if (success) {
        Toast.makeText(context, "文件夹创建成功", Toast.LENGTH_SHORT).show()
        // 刷新目录
        refreshDirectory(scope, expandedNodes, dir)
    } else {
        Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show()
    }
}
