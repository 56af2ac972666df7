package com.elvifen.web2apk.ui.view

import androidx.compose.material3.SheetState

/**
 * 隐藏底部菜单
 */
internal suspend fun hideSheet(sheetState: SheetState) = sheetState.hide()
