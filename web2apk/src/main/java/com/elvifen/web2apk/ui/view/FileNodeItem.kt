/*
 * Draws a tree row and, for an expanded folder, its children, by calling itself with level + 1.
 * The whole open subtree is therefore composed inside one item of FileTree's LazyColumn. Clicks
 * only report through the callbacks. Which folders are open comes from expandedNodesList, and
 * widths are kept by the caller through the measure and read callbacks.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * One row of the tree, indented by level; an expanded folder shows its children below it.
 * A tap toggles a folder or opens a file, a long press selects the node.
 */
@Composable
internal fun FileNodeItem(
    node: FileNode,
    level: Int,
    expandedNodesList: Set<String>,
    onSmartToggle: (String) -> Unit,
    onFileClick: (FileNode) -> Unit,
    onNodeClick: (FileNode) -> Unit,
    onItemWidthMeasured: (String, Int) -> Unit,
    getItemWidth: (String) -> Int?
) {
    val path = node.file.path
    // A row keeps at least the width it was last measured at.
    val minWidth = with(LocalDensity.current) { (getItemWidth(path) ?: 0).toDp() }
    // The start padding grows by 16dp per level: a row at level 2 starts 32dp in.
    Row(
        modifier = Modifier
            .widthIn(min = minWidth)
            .onSizeChanged { onItemWidthMeasured(path, it.width) }
            .combinedClickable(
                onClick = { if (node.isDirectory) onSmartToggle(path) else onFileClick(node) },
                onLongClick = { onNodeClick(node) }
            )
            .padding(start = (16 * level).dp, top = 6.dp, bottom = 6.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(if (node.isDirectory) Icons.Filled.Folder else Icons.Filled.Description, null)
        Text(node.file.name, modifier = Modifier.padding(start = 8.dp))
    }
    if (node.isDirectory && path in expandedNodesList) {
        Column {
            // Children are read from disk on every recomposition of this row, so a new or removed
            // file appears as soon as the tree recomposes.
            for (child in listNodes(node.file)) {
                FileNodeItem(
                    child, level + 1, expandedNodesList, onSmartToggle, onFileClick, onNodeClick,
                    onItemWidthMeasured, getItemWidth
                )
            }
        }
    }
}
