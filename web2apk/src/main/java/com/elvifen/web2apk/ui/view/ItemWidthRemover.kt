/*
 * Removes a path's entry from the width map by assigning a modified copy, so the MutableState
 * receives a new value.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.runtime.MutableState

/**
 * Item宽度删除
 */
internal class ItemWidthRemover(private val itemWidths: MutableState<Map<String, Int>>) : (String) -> Unit {
    override fun invoke(path: String) {
        itemWidths.value = itemWidths.value.toMutableMap().apply { remove(path) }
    }
}
