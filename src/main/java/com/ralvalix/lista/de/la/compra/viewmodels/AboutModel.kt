/*
 * Backs the About dialog by reading the installed version name once, when the model is built.
 * close() raises a navigation event that takes the user back up.
 */
package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.events.NavigationEvent

/**
 * The About dialog: the app's version, and closing.
 */
class AboutModel(application: Application) : BaseViewModel(application) {

    /**
     * The package's versionName can be null, and then the dialog shows an empty string.
     */
    val versionName: String = application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""

    fun close() {
        // Sent through BaseViewModel's events stream for the screen to act on.
        events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE_UP))
    }
}
