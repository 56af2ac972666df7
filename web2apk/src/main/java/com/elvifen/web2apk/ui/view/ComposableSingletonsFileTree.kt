package com.elvifen.web2apk.ui.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 文件树中用到的按钮和标题文本
 */
object ComposableSingletonsFileTree {
    // region Lambda-1
    @JvmField
    val lambda_2037717970: @Composable (RowScope.() -> Unit) =
        @Composable {
            // Each label is held once in a field, so the same lambda instance is reused on every
            // composition.
            Text("确认")
        }
    // endregion
    // region Lambda-2
    @JvmField
    val lambda_388157680: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("删除")
        }
    // endregion
    // region Lambda-3
    @JvmField
    val lambda_1297428737: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("取消")
        }
    // endregion
    // region Lambda-4
    @JvmField
    val lambda_1425118332: @Composable (() -> Unit) =
        @Composable {
            // Unlike the others, this has no RowScope receiver, so it can be used outside a Row.
            Text("确认删除")
        }
    // endregion
    // region Lambda-5
    @JvmField
    val lambda_2058734241: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("取消")
        }
    // endregion
}
