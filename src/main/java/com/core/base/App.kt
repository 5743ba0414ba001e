package com.core.base

import android.app.Application
import android.content.Context
import app.alarm.ScheduleRepository
import app.di.module.ModuleConfigurator
import com.app.viewmodel.FeedbackViewModel
import com.brasano.plsjjf.ScheduleViewModel
import common.core.util.AppManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The application: keeps its context for the stores and starts Koin with the app's modules. */
class App : Application() {
    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        // A recreated Application (as under tests) replaces the Koin that an earlier one started.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(listOf(module(moduleDeclaration = ModuleConfigurator), module {
                single { ScheduleRepository }
                viewModel { ScheduleViewModel(get()) }
                single { network.data.repository.Schedule }
                viewModel { FeedbackViewModel(get()) }
            }))
        }
    }
}
