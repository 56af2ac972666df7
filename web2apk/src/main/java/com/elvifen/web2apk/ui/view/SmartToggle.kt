/*
 * Expands a directory node, also expanding each level below it while every level holds just one
 * subdirectory; the expanded-path set is written on the main dispatcher.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun smartToggle(
    node: FileNode,
    path: String,
    expandedNodes: MutableState<Set<String>>
) {
    val children = node.file.listFiles()
    val isSingleChild = children?.size == 1
    val isChildFolder = isSingleChild && children?.first()?.isFile != true

    if (isSingleChild && isChildFolder) {
        // Collapse a chain of single-directory levels into one expansion
        val chain = mutableListOf<String>()
        var deepest = node.file
        var nextChildren = children

        // Example: a holds only b, b only c, c holds two files; the loop adds a and b, then c is
        // added after it.
        while (nextChildren != null && nextChildren.size == 1 && nextChildren.first().isDirectory) {
            chain.add(deepest.path)
            deepest = nextChildren.first()
            nextChildren = deepest.listFiles()
        }
        chain.add(deepest.path)

        withContext(Dispatchers.Main) { expandedNodes.value = expandedNodes.value + chain }
    } else {
        withContext(Dispatchers.Main) { expandedNodes.value = expandedNodes.value + path }
    }
}
