/*
 * Immutable snapshot of the add-app screen, replaced wholesale on each change.
 */
package com.elvifen.web2apk.ui.viewModel

data class AddAppUiState(
    val appInfo: AppInfo = AppInfo(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
