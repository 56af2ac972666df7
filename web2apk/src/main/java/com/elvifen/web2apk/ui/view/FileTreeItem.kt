/*
 * Renders one row of a lazy list by taking the node at the given index and handing it to
 * FileNodeItem at level zero, with the current expanded set and callbacks built from the shared
 * selection, bottom sheet and width states.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.FileTreeItem(
    items: List<FileNode>,
    index: Int,
    onSmartToggle: (String) -> Unit,
    onFileClick: (FileNode) -> Unit,
    expandedNodes: MutableState<Set<String>>,
    selectedFileNode: MutableState<FileNode?>,
    showBottomSheet: MutableState<Boolean>,
    itemWidths: MutableState<Map<String, Int>>
) {
    val node = items[index]
    val currentExpanded = expandedNodes.value
    // Built once per item with no keys, so different state holders passed in later are not picked
    // up.
    val onNodeClick = remember {
        FileNodeSelectHandler(selectedFileNode, showBottomSheet)
    }
    val onItemWidthMeasured = remember {
        ItemWidthUpdater(itemWidths)
    }
    val getItemWidth = remember {
        itemWidthReader(itemWidths)
    }
    FileNodeItem(
        node = node,
        level = 0,
        expandedNodesList = currentExpanded,
        onSmartToggle = onSmartToggle,
        onFileClick = onFileClick,
        onNodeClick = onNodeClick,
        onItemWidthMeasured = onItemWidthMeasured,
        getItemWidth = getItemWidth
    )
}
