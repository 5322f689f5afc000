package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.migration.DataMigrationResult
import com.ralvalix.lista.de.la.compra.events.NavigationEvent

/**
 * The main screen's state: whether the pro version is bought, and which list to open, asked for by
 * the widget (shoppingListIdToOpen) or by the end of the data migration (its last list).
 */
class MainViewModel(application: Application) : BaseViewModel(application) {

    val isProApp = MutableLiveData(false)

    val shoppingListIdToOpen = MutableLiveData<Long>()

    private val dataMigrationResults = (application as ShoppingListsApplication).dataMigrationResults

    private val shoppingListIdObserver = Observer<Long> { openShoppingList(it) }

    // A result is taken once, so a later main screen does not open the migrated list again.
    private val dataMigrationObserver = Observer<DataMigrationResult?> { result ->
        if (result != null) {
            dataMigrationResults.value = null
            openShoppingList(result.shoppingListId)
        }
    }

    init {
        shoppingListIdToOpen.observeForever(shoppingListIdObserver)
        dataMigrationResults.observeForever(dataMigrationObserver)
    }

    fun updateProStatus(isPro: Boolean) {
        isProApp.value = isPro
    }

    private fun openShoppingList(shoppingListId: Long?) {
        if (shoppingListId != null) {
            events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE, R.id.nav_shoppingListView, parameter = shoppingListId))
        }
    }

    override fun onCleared() {
        shoppingListIdToOpen.removeObserver(shoppingListIdObserver)
        dataMigrationResults.removeObserver(dataMigrationObserver)
    }
}
