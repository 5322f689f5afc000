package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.events.LiveEvent
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * The dialog that creates a list, or edits the list whose id it is given: its name and colour.
 * confirmAction saves it (an empty name is refused); delete removes the edited list.
 */
class CreateShoppingListViewModel(application: Application) : BaseViewModel(application) {

    private val shoppingListsRepository: ShoppingListsRepository by instance()

    // Null while a new list is being created.
    val editedShoppingList = MutableLiveData<ShoppingList?>()

    val name = MutableLiveData("")

    val color = MutableLiveData(ContextCompat.getColor(application, R.color.list_color_red))

    // Set once a save was refused for an empty name; the form shows it while the name is empty.
    val isNameMissing = MutableLiveData(false)

    val confirmAction = LiveEvent<Any>()

    private val confirmObserver = Observer<Any?> { confirm() }

    init {
        confirmAction.observable().observeForever(confirmObserver)
    }

    override fun onNavigationParameter(parameter: Any?) {
        // The dialog may be created again (e.g. on rotation): the values typed are kept.
        if (parameter !is Long || editedShoppingList.value != null) {
            return
        }
        viewModelScope.launch {
            val shoppingList = shoppingListsRepository.findShoppingList(parameter) ?: return@launch
            editedShoppingList.value = shoppingList
            name.value = shoppingList.name
            color.value = shoppingList.color
        }
    }

    fun selectColor(selectedColor: Int) {
        color.value = selectedColor
    }

    fun delete() {
        val shoppingList = editedShoppingList.value ?: return
        viewModelScope.launch {
            shoppingListsRepository.deleteShoppingList(shoppingList)
            events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE_UP))
        }
    }

    private fun confirm() {
        val listName = name.value?.trim()
        val listColor = color.value ?: return
        if (listName.isNullOrEmpty()) {
            isNameMissing.value = true
            return
        }
        val shoppingList = editedShoppingList.value
        viewModelScope.launch {
            if (shoppingList != null) {
                shoppingListsRepository.updateShoppingList(shoppingList.copy(name = listName, color = listColor))
            } else {
                shoppingListsRepository.saveShoppingList(ShoppingList(listName, listColor))
            }
            events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE_UP))
        }
    }

    override fun onCleared() {
        confirmAction.observable().removeObserver(confirmObserver)
    }
}
