/*
 * Key function answering null for every item, whatever its value.
 */
package com.elvifen.web2apk.ui.view

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
