/*
 * Loads the list by its id and keeps it in shoppingList. It then publishes orderOptions: two
 * options for each ItemsOrder value, ascending first, with selected true only where both order and
 * direction match the list. pickOrderOption writes the choice onto the stored list and then
 * navigates up. Until the load finishes, it does nothing.
 */
package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemsOrder
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * The dialog that sorts the items of the list whose id it is given: each order in both
 * directions, the list's own one selected. Picking one keeps it on the list and closes the dialog.
 */
class SortItemsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * selected is only for display; pickOrderOption reads only order and asc.
     */
    data class OrderOption(val order: ItemsOrder, val asc: Boolean, val selected: Boolean)

    private val shoppingListsRepository: ShoppingListsRepository by instance()

    /**
     * Null until findShoppingList returns the list, and it stays null if no list has that id.
     */
    private var shoppingList: ShoppingList? = null

    val orderOptions = MutableLiveData<List<OrderOption>>()

    override fun onNavigationParameter(parameter: Any?) {
        if (parameter !is Long) {
            return
        }
        viewModelScope.launch {
            val list = shoppingListsRepository.findShoppingList(parameter) ?: return@launch
            shoppingList = list
            // For example, with orders A and B and a list sorted by B descending, this gives A
            // asc, A desc, B asc and B desc, and only the last is selected.
            orderOptions.value = ItemsOrder.values().flatMap { order ->
                listOf(true, false).map { asc -> OrderOption(order, asc, order == list.order && asc == list.orderAsc) }
            }
        }
    }

    fun pickOrderOption(orderOption: OrderOption) {
        val list = shoppingList ?: return
        viewModelScope.launch {
            // The copy changes only the order and direction. Every other field keeps the value it
            // had when the list was loaded.
            shoppingListsRepository.updateShoppingList(list.copy(order = orderOption.order, orderAsc = orderOption.asc))
            events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE_UP))
        }
    }
}
