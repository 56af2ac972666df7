package com.elvifen.web2apk.ui.view

/**
 * Key function that returns null for every item.
 */
private object NullItemKey : (Any?) -> kotlin.Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
