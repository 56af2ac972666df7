/*
 * Holds reusable composable lambdas as fields of one object, so screens can pass them as slot
 * content. The navigation host is the root. themedApp wraps it in MaterialTheme, and it creates
 * one NavController that the home, add and edit destinations share. The other fields are fixed
 * labels, icons and a progress row with no state of their own.
 */
package com.elvifen.web2apk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.InstallMobile
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.elvifen.web2apk.ui.screen.AddAppScreen

// Composable lambdas shared across MainActivity.kt
internal object ComposableSingletons {

    /**
     * rememberNavController keeps the same controller across recompositions. Each destination
     * receives this instance, so all of their navigation calls act on one back stack.
     */
    val navHostContent: @Composable () -> Unit = {
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = Screen.Home.route
        ) {
            composable(Screen.Home.route) {
                MainApp(navController = navController)
            }
            composable(Screen.AddApp.route) {
                AddAppScreen(navController = navController)
            }
            // The edit route declares appName as a string argument. If the arguments bundle or the
            // key is missing, the destination gets an empty string rather than null.
            composable(
                route = Screen.EditApp.route,
                arguments = listOf(
                    navArgument("appName") { type = NavType.StringType }
                )
            ) { backStackEntry ->
                val appName = backStackEntry.arguments?.getString("appName") ?: ""
                // The add and edit destinations share AddAppScreen, and here only the appName
                // argument tells them apart.
                AddAppScreen(navController = navController, appName = appName)
            }
        }
    }

    /**
     * MaterialTheme encloses the whole host, so every destination reads its colors and typography
     * from this theme.
     */
    val themedApp: @Composable () -> Unit = {
        MaterialTheme {
            navHostContent()
        }
    }

    val myAppsTitle: @Composable () -> Unit = {
        Text("我的应用")
    }

    val topAppBar: @Composable () -> Unit = {
        TopAppBar(title = myAppsTitle)
    }

    val addIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null)
    }

    val emptyContent: @Composable () -> Unit = {
        // Empty content placeholder
    }

    val buildingText: @Composable () -> Unit = {
        Text("构建中")
    }

    /**
     * Centers a 40dp spinner and its label across the full width, with a 16dp gap between them.
     */
    val buildingRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(modifier = Modifier.size(40.dp))
            Spacer(modifier = Modifier.width(16.dp))
            Text("正在打包 APK...")
        }
    }

    /**
     * The RowScope receiver lets these three labels be passed directly as button content, because
     * that slot is a RowScope lambda.
     */
    val okButtonText: @Composable RowScope.() -> Unit = {
        Text("确定")
    }

    /**
     * The confirm label shows the delete text, which matches deleteDialogTitle.
     */
    val confirmButtonText: @Composable RowScope.() -> Unit = {
        Text("删除")
    }

    val dismissButtonText: @Composable RowScope.() -> Unit = {
        Text("取消")
    }

    val deleteDialogTitle: @Composable () -> Unit = {
        Text("删除项目")
    }

    val moreOptionsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, contentDescription = "更多选项")
    }

    val editButtonText: @Composable () -> Unit = {
        Text("编辑")
    }

    val editIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Edit, null)
    }

    val buildApkText: @Composable () -> Unit = {
        Text("构建 APK")
    }

    val installIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.InstallMobile, null)
    }

    val deleteButtonText: @Composable () -> Unit = {
        Text("删除")
    }

    /**
     * Only this icon sets a tint. It uses the current theme's error color, so it takes that color
     * from the nearest MaterialTheme ancestor, such as the one in themedApp.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Delete, null, tint = MaterialTheme.colorScheme.error)
    }
}
