package com.ralvalix.lista.de.la.compra.actions

/**
 * An action a view model carried out in the background (a list opened, saved or deleted). The
 * screen hears it through BaseActivity.onBackgroundAction; data may tell how to follow it, e.g. a
 * DrawerAction.
 */
data class ActionType(val name: String, val data: Any? = null)
