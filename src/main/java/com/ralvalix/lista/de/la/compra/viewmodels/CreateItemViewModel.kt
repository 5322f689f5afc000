package com.ralvalix.lista.de.la.compra.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.ralvalix.lista.de.la.compra.base.BaseViewModel
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemData
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import com.ralvalix.lista.de.la.compra.events.LiveEvent
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.instance
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale

/**
 * The item form: adds items to the list it is given (shoppingListId), or edits the item that
 * editItem loads (selectedItem). The name offers the suggestions that start with it; the price is
 * typed with the currency's decimals and the user's decimal separator. Confirming with an empty
 * name is refused.
 */
class CreateItemViewModel(application: Application) : BaseViewModel(application) {

    private val shoppingListsRepository: ShoppingListsRepository by instance()
    private val userConfigRepository: UserConfigRepository by instance()

    // The list that new items are added to; set by the list screen that holds the form.
    var shoppingListId = 0L

    val name = MutableLiveData("")
    val price = MutableLiveData("")
    val units = MutableLiveData("1")

    // The item being edited; null while the form adds items.
    val selectedItem = MutableLiveData<Item?>()

    // Read again whenever a form starts observing it, so that a currency chosen in the settings
    // applies once the main screen is recreated.
    val numberOfDecimalsAllowedInPrice: LiveData<Int> = object : MutableLiveData<Int>() {
        override fun onActive() {
            value = currencyDecimals()
        }
    }
    val userDecimalSeparator = MutableLiveData(DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator)

    val suggestions = MutableLiveData<List<ItemSuggestion>>(emptyList())

    val nameConfirmedEvent = LiveEvent<Any>()
    val focusNameRequestEvent = LiveEvent<Any>()
    val suggestionRemovedEvent = LiveEvent<ItemSuggestion>()
    val suggestionSelectedEvent = LiveEvent<ItemSuggestion>()

    private var suggestionsJob: Job? = null
    private val nameObserver = Observer<String?> { findSuggestions(it) }
    private val nameConfirmedObserver = Observer<Any?> { saveItem() }

    init {
        name.observeForever(nameObserver)
        nameConfirmedEvent.observable().observeForever(nameConfirmedObserver)
    }

    /** The form's confirm button: saves the item, or asks for a name when there is none. */
    fun confirm() {
        if (name.value.isNullOrBlank()) {
            focusNameRequestEvent.call()
        } else {
            nameConfirmedEvent.call()
        }
    }

    /** Loads the item into the form to be edited. */
    suspend fun editItem(itemData: ItemData) {
        if (itemData !is ItemData.Existing) {
            return
        }
        val item = shoppingListsRepository.findItem(itemData.id) ?: return
        name.value = item.name
        price.value = formatPrice(item.price)
        units.value = item.units.toString()
        selectedItem.value = item
    }

    fun deleteItem() {
        val item = selectedItem.value ?: return
        viewModelScope.launch {
            shoppingListsRepository.deleteItem(item)
            events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE_UP))
        }
    }

    fun selectSuggestion(suggestion: ItemSuggestion) {
        // The form hears of the pick before the name changes, so it can tell the text it awaits.
        suggestionSelectedEvent.call(suggestion)
        name.value = suggestion.name
        price.value = formatPrice(suggestion.price)
        units.value = suggestion.units.toString()
    }

    fun removeSuggestion(suggestion: ItemSuggestion) {
        viewModelScope.launch {
            shoppingListsRepository.deleteItemSuggestion(suggestion)
            suggestionRemovedEvent.call(suggestion)
        }
    }

    /** Writes the price typed with all the currency's decimals: "3.5" becomes "3.50". */
    fun onPriceFocusLost() {
        if (!price.value.isNullOrEmpty()) {
            price.value = formatPrice(parsePrice())
        }
    }

    private fun findSuggestions(text: String?) {
        suggestionsJob?.cancel()
        if (text.isNullOrBlank()) {
            suggestions.value = emptyList()
            return
        }
        suggestionsJob = viewModelScope.launch {
            suggestions.value = shoppingListsRepository.findItemSuggestions(text.trim())
        }
    }

    private fun saveItem() {
        val itemName = name.value?.trim()
        if (itemName.isNullOrEmpty()) {
            return
        }
        val itemPrice = parsePrice()
        val itemUnits = units.value?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val item = selectedItem.value
        viewModelScope.launch {
            if (item != null) {
                shoppingListsRepository.updateItem(item.copy(name = itemName, price = itemPrice, units = itemUnits))
                events.call(NavigationEvent(NavigationEvent.Type.NAVIGATE_UP))
            } else {
                shoppingListsRepository.saveItem(Item(itemName, itemPrice, itemUnits, shoppingListId = shoppingListId))
            }
        }
        if (item == null) {
            // The form empties for the next item.
            name.value = ""
            price.value = ""
            units.value = "1"
        }
    }

    private fun parsePrice() =
        price.value?.replace(userDecimalSeparator.value ?: '.', '.')?.toDoubleOrNull() ?: 0.0

    // No price is shown empty.
    private fun formatPrice(value: Double): String {
        if (value == 0.0) {
            return ""
        }
        return String.format(Locale.ROOT, "%.${currencyDecimals()}f", value).replace('.', userDecimalSeparator.value ?: '.')
    }

    // A currency without decimals (e.g. the yen) gives 0; the pseudo-currencies give -1, read as 0.
    private fun currencyDecimals() =
        Currency.getInstance(userConfigRepository.getUserCurrencyCode(getApplication())).defaultFractionDigits.coerceAtLeast(0)

    override fun onCleared() {
        name.removeObserver(nameObserver)
        nameConfirmedEvent.observable().removeObserver(nameConfirmedObserver)
    }
}
