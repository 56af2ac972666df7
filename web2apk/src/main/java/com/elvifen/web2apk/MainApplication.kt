/*
 * Starts Koin when the application process is created. It hands Koin the application context and
 * registers both dependency modules before any screen resolves them.
 */
package com.elvifen.web2apk

import android.app.Application

import com.elvifen.web2apk.ui.di.addAppModule
import com.elvifen.web2apk.ui.di.mainModule

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MainApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin { 
            androidContext(this@MainApplication)
            modules(addAppModule, mainModule)
        }
    }
}
