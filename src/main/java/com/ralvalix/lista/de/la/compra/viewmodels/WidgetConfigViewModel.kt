/*
 * Holds the widget configuration's data: the repository's lists as LiveData, and the id of the
 * list the user picks.
 */
package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import org.kodein.di.instance

/**
 * The lists a new widget can show, and the one picked (null until one is).
 */
class WidgetConfigViewModel(application: Application) : BaseViewModel(application) {

    private val shoppingListsRepository: ShoppingListsRepository by instance()

    val shoppingLists: LiveData<List<ShoppingList>> = shoppingListsRepository.getShoppingLists()

    /**
     * Stays null until selectShoppingList is called; each later pick replaces the one before.
     */
    val selectedListId = MutableLiveData<Long?>()

    fun selectShoppingList(shoppingList: ShoppingList) {
        selectedListId.value = shoppingList.id
    }
}
