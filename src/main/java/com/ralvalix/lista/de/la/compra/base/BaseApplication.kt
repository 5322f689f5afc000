package com.ralvalix.lista.de.la.compra.base

import android.app.Application
import org.kodein.di.DIAware

/**
 * The app's Application: it holds the DI container that activities, fragments and workers take
 * their dependencies from.
 */
abstract class BaseApplication : Application(), DIAware
