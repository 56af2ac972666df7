/*
 * Koin modules that construct AddAppViewModel and MainViewModel with the Application instance;
 * koinViewModel() in the screens resolves them.
 */
package com.elvifen.web2apk.ui.di

import com.elvifen.web2apk.ui.viewModel.AddAppViewModel
import com.elvifen.web2apk.ui.viewModel.MainViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val addAppModule = module {
    viewModel { AddAppViewModel(androidApplication()) }
}

val mainModule = module {
    viewModel { MainViewModel(androidApplication()) }
}
