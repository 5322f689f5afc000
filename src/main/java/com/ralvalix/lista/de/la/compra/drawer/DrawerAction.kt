package com.ralvalix.lista.de.la.compra.drawer

/**
 * Tells whether the drawer closes after a background action.
 */
data class DrawerAction(val enabled: Boolean) {
    companion object {
        // Most actions, such as opening a list, end with the drawer closed.
        fun default() = DrawerAction(true)
    }
}
