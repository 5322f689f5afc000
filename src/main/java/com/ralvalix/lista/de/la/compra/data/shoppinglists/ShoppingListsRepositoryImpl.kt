/*
 * Puts each list's items in the list's order, adds new items at the end of their list and
 * remembers every saved item as a suggestion; the data source keeps everything.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemsOrder
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.ShoppingListsDataSource
import java.text.Collator

class ShoppingListsRepositoryImpl(private val dataSource: ShoppingListsDataSource) : ShoppingListsRepository {

	override fun getShoppingLists(): LiveData<List<ShoppingList>> =
		Transformations.map(dataSource.getShoppingLists()) { lists -> lists.map { it.withItemsInOrder() } }

	override fun getShoppingList(shoppingListId: Long): LiveData<ShoppingList?> =
		Transformations.map(dataSource.getShoppingList(shoppingListId)) { it?.withItemsInOrder() }

	override suspend fun findShoppingList(shoppingListId: Long) =
		dataSource.findShoppingList(shoppingListId)?.withItemsInOrder()

	override suspend fun saveShoppingList(shoppingList: ShoppingList): Long {
		val shoppingListId = dataSource.saveShoppingList(shoppingList)
		shoppingList.items.forEach { rememberSuggestion(it) }
		return shoppingListId
	}

	override suspend fun updateShoppingList(shoppingList: ShoppingList) =
		dataSource.updateShoppingList(shoppingList)

	override suspend fun deleteShoppingList(shoppingList: ShoppingList) =
		dataSource.deleteShoppingList(shoppingList)

	override suspend fun findItem(itemId: Long) = dataSource.findItem(itemId)

	override suspend fun saveItem(item: Item): Long {
		// An empty list gives -1 here, so its first item takes position 0.
		val position = (dataSource.getLastItemPosition(item.shoppingListId) ?: -1) + 1
		val itemId = dataSource.saveItem(item.copy(position = position))
		rememberSuggestion(item)
		return itemId
	}

	override suspend fun updateItem(item: Item) {
		dataSource.updateItem(item)
		rememberSuggestion(item)
	}

	override suspend fun markItem(item: Item, marked: Boolean) = dataSource.markItem(item, marked)

	override suspend fun deleteItem(item: Item) = dataSource.deleteItem(item)

	override suspend fun findItemSuggestions(text: String) = dataSource.findItemSuggestions(text)

	override suspend fun deleteItemSuggestion(itemSuggestion: ItemSuggestion) =
		dataSource.deleteItemSuggestion(itemSuggestion)

	private suspend fun rememberSuggestion(item: Item) =
		dataSource.saveItemSuggestion(ItemSuggestion(item.name, item.price, item.units))

	private fun ShoppingList.withItemsInOrder(): ShoppingList {
		val byOrder: Comparator<Item> = when (order) {
			ItemsOrder.POSITION -> compareBy { it.position }
			// The device's collator puts accented names beside their plain letters.
			ItemsOrder.NAME -> compareBy(Collator.getInstance()) { it.name }
			ItemsOrder.PRICE -> compareBy { it.price }
			ItemsOrder.UNITS -> compareBy { it.units }
			ItemsOrder.MARKED -> compareBy { it.marked }
		}
		// Items alike in the chosen order keep the order they were added in.
		val comparator = byOrder.thenBy { it.position }
		return copy(items = items.sortedWith(if (orderAsc) comparator else comparator.reversed()))
	}
}
