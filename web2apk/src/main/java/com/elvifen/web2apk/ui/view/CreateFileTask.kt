/*
 * Creates an empty file in dir on the IO dispatcher and shows a toast for the result. Only when a
 * new file is actually created does it pass scope, expandedNodes and dir to refreshDirectory.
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
 * 文件创建任务
 */
internal suspend fun createFileTask(
    dir: File,
    name: String,
    context: Context,
    scope: CoroutineScope,
    expandedNodes: MutableState<Set<String>>
) {
    try {
        val newFile = File(dir, name)
        // createNewFile returns false, rather than throwing, when the name is already taken.
        val success = withContext(Dispatchers.IO) {
            newFile.createNewFile()
        }

        if (success) {
            Toast.makeText(context, "文件创建成功", Toast.LENGTH_SHORT).show()
            // 刷新目录
            refreshDirectory(scope, expandedNodes, dir)
        } else {
            Toast.makeText(context, "文件已存在", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Exceptions thrown by createNewFile are shown with their message instead of propagating.
        Toast.makeText(context, "创建失败: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
