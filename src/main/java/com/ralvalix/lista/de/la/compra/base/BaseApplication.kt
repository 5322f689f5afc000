package com.ralvalix.lista.de.la.compra.base

import android.app.Application
import androidx.work.Configuration
import org.kodein.di.DIAware

/**
 * The app's Application: it holds the DI container that activities, fragments and workers take
 * their dependencies from. WorkManager starts on demand, the first time it is asked for, with the
 * configuration given here (the manifest leaves out WorkManager's own initializer for that).
 */
abstract class BaseApplication : Application(), DIAware, Configuration.Provider {
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
