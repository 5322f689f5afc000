package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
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
        // Dispatched, so it starts once the dialog is made (its form is made after onCreate); the
        // yield puts the parameter after the dialog's showing, which shows the form's progress view
        // until the item is loaded, even when the database answers at once.
        viewModelScope.launch(Dispatchers.Main) {
            val item = shoppingListsRepository.findItem(parameter) ?: return@launch
            yield()
            navigationParameter.value = NavigationParameter(item.name, item.id)
        }
    }
}
