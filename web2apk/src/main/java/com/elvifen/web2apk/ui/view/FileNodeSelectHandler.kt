/*
 * A node callback that stores the clicked node as selected, then sets the flag that shows the
 * bottom sheet.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.runtime.MutableState

/**
 * 文件节点选中处理
 */
internal class FileNodeSelectHandler(
    private val selectedFileNode: MutableState<FileNode?>,
    private val showBottomSheet: MutableState<Boolean>
) : (FileNode) -> Unit {
    override fun invoke(it: FileNode) {
        selectedFileNode.value = it
        showBottomSheet.value = true
    }
}
