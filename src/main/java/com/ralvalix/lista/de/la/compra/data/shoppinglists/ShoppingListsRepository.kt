/*
 * The shopping lists, their items and the item suggestions, as the screens, the widget and the
 * data migration use them. Lists come with their items in the list's order. LiveData results
 * follow every later change; suspend functions run off the main thread.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists

import androidx.lifecycle.LiveData
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList

interface ShoppingListsRepository {

	// Lists

	/** Every list with its items, in the order the lists were created. */
	fun getShoppingLists(): LiveData<List<ShoppingList>>

	/** One list with its items; null while no list has this id. */
	fun getShoppingList(shoppingListId: Long): LiveData<ShoppingList?>

	suspend fun findShoppingList(shoppingListId: Long): ShoppingList?

	/**
	 * Saves a new list with its items (each remembered as a suggestion) and returns its id. A list
	 * with an id keeps it; saving over an existing id fails and saves nothing.
	 */
	suspend fun saveShoppingList(shoppingList: ShoppingList): Long

	/** Updates the list's name, colour and order; its items are left as they are. */
	suspend fun updateShoppingList(shoppingList: ShoppingList)

	/** Deletes the list and, with it, its items. */
	suspend fun deleteShoppingList(shoppingList: ShoppingList)

	// Items

	suspend fun findItem(itemId: Long): Item?

	/**
	 * Adds the item at the end of its list (item.shoppingListId) and returns its id; the item is
	 * remembered as a suggestion.
	 */
	suspend fun saveItem(item: Item): Long

	/** Updates the item's fields (not its list); the item is remembered as a suggestion. */
	suspend fun updateItem(item: Item)

	suspend fun markItem(item: Item, marked: Boolean)

	suspend fun deleteItem(item: Item)

	// Suggestions

	/** The suggestions whose name starts with the text, whatever its case, sorted by name. */
	suspend fun findItemSuggestions(text: String): List<ItemSuggestion>

	suspend fun deleteItemSuggestion(itemSuggestion: ItemSuggestion)
}
