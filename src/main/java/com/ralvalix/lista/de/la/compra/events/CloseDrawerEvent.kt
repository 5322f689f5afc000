package com.ralvalix.lista.de.la.compra.events

/**
 * Asks the screen that holds the drawer of lists to close it.
 */
object CloseDrawerEvent
