/*
 * Where the shopping lists, their items and the item suggestions are kept. Lists come with their
 * items in no particular order; the repository orders them.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources

import androidx.lifecycle.LiveData
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList

interface ShoppingListsDataSource {
	fun getShoppingLists(): LiveData<List<ShoppingList>>
	fun getShoppingList(shoppingListId: Long): LiveData<ShoppingList?>
	suspend fun findShoppingList(shoppingListId: Long): ShoppingList?
	/** Saves the list and its items, all or nothing, and returns the list's id. */
	suspend fun saveShoppingList(shoppingList: ShoppingList): Long
	suspend fun updateShoppingList(shoppingList: ShoppingList)
	suspend fun deleteShoppingList(shoppingList: ShoppingList)

	suspend fun findItem(itemId: Long): Item?
	/** The highest item position in the list, or null while it has no items. */
	suspend fun getLastItemPosition(shoppingListId: Long): Int?
	suspend fun saveItem(item: Item): Long
	suspend fun updateItem(item: Item)
	suspend fun markItem(item: Item, marked: Boolean)
	suspend fun deleteItem(item: Item)

	suspend fun findItemSuggestions(text: String): List<ItemSuggestion>
	suspend fun saveItemSuggestion(itemSuggestion: ItemSuggestion)
	suspend fun deleteItemSuggestion(itemSuggestion: ItemSuggestion)
}
