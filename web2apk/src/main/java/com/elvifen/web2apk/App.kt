/*
 * The root composable; all of its content comes from ComposableSingletons.themedApp().
 */
package com.elvifen.web2apk

import androidx.compose.runtime.Composable

@Composable
fun App() {
    ComposableSingletons.themedApp()
}
