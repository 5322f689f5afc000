package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * The dialog that edits an item, given its id: navigationParameter names the item once it is
 * found, and EditItemView hands it to its form.
 */
class EditItemViewModel(application: Application) : BaseViewModel(application) {

    data class NavigationParameter(val itemName: String, val itemId: Long)

    private val shoppingListsRepository: ShoppingListsRepository by instance()

    val navigationParameter = MutableLiveData<NavigationParameter?>()

    override fun onNavigationParameter(parameter: Any?) {
        if (parameter !is Long) {
            return
        }
        viewModelScope.launch {
            val item = shoppingListsRepository.findItem(parameter) ?: return@launch
            navigationParameter.value = NavigationParameter(item.name, item.id)
        }
    }
}
