package com.ralvalix.lista.de.la.compra.screen

/**
 * How the main screen is laid out: in wide landscape the lists show beside the open list and there
 * is no drawer.
 */
data class ScreenMode(val isWideLandscape: Boolean)
