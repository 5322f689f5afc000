package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import com.ralvalix.lista.de.la.compra.views.EditItemView
import com.ralvalix.lista.de.la.compra.views.SortItemsView
import kotlinx.coroutines.launch
import org.kodein.di.instance
import java.text.NumberFormat
import java.util.Currency

/**
 * The list screen, given the id of its list: the list with its items in the list's order, marking
 * them, and opening the dialogs that edit an item and sort the items.
 */
class ShoppingListViewModel(application: Application) : BaseViewModel(application) {

    private val shoppingListsRepository: ShoppingListsRepository by instance()
    private val userConfigRepository: UserConfigRepository by instance()

    private val shoppingListId = MutableLiveData<Long>()

    // Null once the list is deleted.
    val shoppingList: LiveData<ShoppingList?> =
        Transformations.switchMap(shoppingListId) { shoppingListsRepository.getShoppingList(it) }

    val id: Long
        get() = shoppingListId.value ?: 0L

    override fun onNavigationParameter(parameter: Any?) {
        if (parameter is Long && parameter != shoppingListId.value) {
            shoppingListId.value = parameter
        }
    }

    fun markItem(item: Item) {
        viewModelScope.launch { shoppingListsRepository.markItem(item, !item.marked) }
    }

    fun editItem(item: Item) {
        events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE, dialog = EditItemView::class.java, parameter = item.id))
    }

    fun sortItems() {
        events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE, dialog = SortItemsView::class.java, parameter = id))
    }

    /** The amount in the user's currency, read on each call so a new currency applies at once. */
    fun formatPrice(price: Double): String {
        val currency = Currency.getInstance(userConfigRepository.getUserCurrencyCode(getApplication()))
        return NumberFormat.getCurrencyInstance().apply {
            this.currency = currency
            minimumFractionDigits = currency.defaultFractionDigits.coerceAtLeast(0)
            maximumFractionDigits = minimumFractionDigits
        }.format(price)
    }
}
