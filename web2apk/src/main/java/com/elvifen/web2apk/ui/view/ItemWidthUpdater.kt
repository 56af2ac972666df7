/*
 * Records a measured width for a path in the shared map, writing a new copy only when the width
 * changed.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.runtime.MutableState

/**
 * Item宽度更新
 */
internal class ItemWidthUpdater(private val itemWidths: MutableState<Map<String, Int>>) : (String, Int) -> Unit {
    override fun invoke(path: String, width: Int) {
        val oldWidth = itemWidths.value[path]
        // An equal width, e.g. 120 reported again for a path already at 120, leaves the state
        // untouched.
        if (oldWidth == null || oldWidth != width) {
            itemWidths.value = itemWidths.value.toMutableMap().apply { put(path, width) }
        }
    }
}
