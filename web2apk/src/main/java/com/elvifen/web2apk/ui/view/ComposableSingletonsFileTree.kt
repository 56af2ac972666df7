/*
 * Provides the fixed labels for the file-tree dialog buttons and the delete dialog title as
 * composable lambdas created once; @JvmField exposes each as a static field rather than through a
 * getter.
 */
package com.elvifen.web2apk.ui.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 文件树中用到的按钮和标题文本
 */
object ComposableSingletonsFileTree {
    @JvmField
    val confirmButtonText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("确认")
        }

    @JvmField
    val deleteButtonText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("删除")
        }

    @JvmField
    val dismissButtonText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("取消")
        }

    /**
     * Unlike the button labels, this takes no RowScope receiver, matching a title slot rather than
     * a button row.
     */
    @JvmField
    val deleteDialogTitle: @Composable (() -> Unit) =
        @Composable {
            Text("确认删除")
        }

    @JvmField
    val deleteDismissButtonText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("取消")
        }
}
