/*
 * Lets a Compose DisposableEffect hand the node's file path to a callback when the effect is
 * disposed.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.runtime.DisposableEffectResult

/**
 * 文件节点 DisposeEffect
 */
internal class FileNodeDisposeEffect(
    private val onDisposed: (String) -> Unit,
    private val node: FileNode
) : DisposableEffectResult {
    override fun dispose() {
        onDisposed(node.file.path)
    }
}
