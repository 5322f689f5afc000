package com.ralvalix.lista.de.la.compra.events

import androidx.fragment.app.DialogFragment
import java.io.Serializable

/**
 * A view model's request to navigate: to the destination of the navigation graph, or to show the
 * dialog, handing it the parameter (its view model receives it through onNavigationParameter); or
 * to go up, closing the dialog on top or leaving the destination.
 */
class NavigationEvent(
    val type: Type,
    val destination: Int = 0,
    val dialog: Class<out DialogFragment>? = null,
    val parameter: Serializable? = null
) {
    enum class Type { NAVIGATE, NAVIGATE_UP }

    companion object {
        // The key of the parameter in the arguments of the fragment navigated to.
        const val PARAMETER = "navigationParameter"
    }
}
