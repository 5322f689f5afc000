/*
 * Turns taps in the lists screen into events. Opening a list sends a navigation to
 * nav_shoppingListView with the list's id, then an action named "openShoppingList". Create and
 * edit both open the CreateShoppingListView dialog, and only edit passes an id. Settings first
 * closes the drawer, then signals through openSettingsEvent instead of a NavigationEvent.
 * shoppingLists is taken from the repository once, when the model is built.
 */
package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.actions.ActionType
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.events.CloseDrawerEvent
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import com.ralvalix.lista.de.la.compra.views.CreateShoppingListView
import org.kodein.di.instance

/**
 * The lists beside or in the drawer: opening one, creating and editing lists (in
 * CreateShoppingListView, given the id of the list to edit) and opening the settings.
 */
class ShoppingListsViewModel(application: Application) : BaseViewModel(application) {

    class NavigationEvents {
        /**
         * Set to Unit on each request. As MutableLiveData it keeps that last value, so an observer
         * attached later still receives it.
         */
        val openSettingsEvent = MutableLiveData<Unit>()
    }

    private val shoppingListsRepository: ShoppingListsRepository by instance()

    val shoppingLists: LiveData<List<ShoppingList>> = shoppingListsRepository.getShoppingLists()

    /**
     * Starts false, and nothing in this class changes it.
     */
    val isProApp = MutableLiveData(false)

    val navigationEvents = NavigationEvents()

    fun openShoppingList(shoppingList: ShoppingList) {
        events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE, R.id.nav_shoppingListView, parameter = shoppingList.id))
        // Sent after the navigation event, in this order.
        events.call(ActionType("openShoppingList"))
    }

    fun createShoppingList() {
        // There is no parameter here. CreateShoppingListViewModel ignores any parameter that is
        // not a Long, so the dialog starts as a new, empty list.
        events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE, dialog = CreateShoppingListView::class.java))
    }

    fun editShoppingList(shoppingList: ShoppingList) {
        events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE, dialog = CreateShoppingListView::class.java,
            parameter = shoppingList.id))
    }

    fun openSettings() {
        // The drawer is closed before the settings event is set.
        events.call(CloseDrawerEvent)
        navigationEvents.openSettingsEvent.value = Unit
    }
}
