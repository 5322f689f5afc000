package com.ralvalix.lista.de.la.compra.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ralvalix.lista.de.la.compra.events.LiveEvent
import org.kodein.di.DIAware

/**
 * The view model of a screen. Repositories come from the application's DI container. What the view
 * model asks of its screen (a NavigationEvent, an ActionType, or an event of the screen's own)
 * goes through events, which the screen's base class observes.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application), DIAware {

    override val di by lazy { (application as DIAware).di }

    val events = LiveEvent<Any>()

    /**
     * Receives the parameter of the NavigationEvent that opened the screen (null for none), each
     * time the screen is created.
     */
    open fun onNavigationParameter(parameter: Any?) {}
}
