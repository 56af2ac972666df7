/*
 * Holds the route strings that the navigation graph and the screens share; EditApp's route needs a
 * concrete name, which getEditAppRoute fills in.
 */
package com.elvifen.web2apk

import android.net.Uri

/**
 * Navigation routes. EditApp's placeholder is the "appName" argument that navHostContent reads.
 */
sealed class Screen(val route: String) {
    object Home : Screen("home")
    object AddApp : Screen("add_app")
    object EditApp : Screen("edit_app/{appName}")

    companion object {
        // Encoded, so that any name (spaces, '/', non-ASCII) comes back unchanged as the argument.
        fun getEditAppRoute(name: String) = "edit_app/${Uri.encode(name)}"
    }
}
