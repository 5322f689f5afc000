/*
 * Extends the toolbar's drawer toggle with a callback for the moment a closed start drawer begins
 * to move. The base class still handles the toggle icon and its descriptions; onDrawerStateChanged
 * adds only the check that fires onDrawerOpening.
 */
package com.ralvalix.lista.de.la.compra.util

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The toolbar's drawer toggle; calls onDrawerOpening as soon as a closed drawer starts to move.
 */
class CustomDrawerToggle(
    activity: Activity,
    private val drawerLayout: DrawerLayout?,
    toolbar: Toolbar,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int,
    private val onDrawerOpening: () -> Unit
) : ActionBarDrawerToggle(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes) {

    override fun onDrawerStateChanged(newState: Int) {
        super.onDrawerStateChanged(newState)
        // A non-idle state, dragging or settling, seen while the START drawer is not yet open
        // fires the callback. A drag followed by settling can fire it twice. With a null
        // drawerLayout, the comparison with false never holds, so it never fires.
        if (newState != DrawerLayout.STATE_IDLE && drawerLayout?.isDrawerOpen(GravityCompat.START) == false) {
            onDrawerOpening()
        }
    }
}
