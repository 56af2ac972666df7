/*
 * Looks up the content type of the item at a list index.
 */
package com.elvifen.web2apk.ui.view

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
