/*
 * Keeps the shopping lists in the app's Room database, turning its rows into models and back.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.room.withTransaction
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemsOrder
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.ShoppingListsDataSource
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.ShoppingListsDatabase
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemEntity
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemSuggestionEntity
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListEntity
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListWithItems

/**
 * Each model maps field for field to its entity through the private extensions at the end of the
 * class, so a new column must be added to both directions there.
 */
class LocalShoppingListsDataSource(private val database: ShoppingListsDatabase) : ShoppingListsDataSource {

	/**
	 * These getters ask the database for the DAO on each use rather than keeping it in a field.
	 */
	private val shoppingListDao get() = database.shoppingListDao()
	private val itemDao get() = database.itemDao()
	private val itemSuggestionDao get() = database.itemSuggestionDao()

	/**
	 * Transformations.map turns every emitted set of rows into models, and the items of each list
	 * stay in the order the DAO read them.
	 */
	override fun getShoppingLists(): LiveData<List<ShoppingList>> =
		Transformations.map(shoppingListDao.getShoppingLists()) { lists -> lists.map { it.toModel() } }

	/**
	 * A list id with no row comes through as null.
	 */
	override fun getShoppingList(shoppingListId: Long): LiveData<ShoppingList?> =
		Transformations.map(shoppingListDao.getShoppingList(shoppingListId)) { it?.toModel() }

	override suspend fun findShoppingList(shoppingListId: Long) =
		shoppingListDao.findShoppingList(shoppingListId)?.toModel()

	/**
	 * withTransaction makes the list insert and every item insert one unit, so if the third item
	 * throws, the list and the first two items are rolled back. For example, a new list with id 0
	 * and two items is inserted, SQLite returns an id such as 12, and both items are saved with
	 * shoppingListId 12, whatever list id they carried before.
	 */
	override suspend fun saveShoppingList(shoppingList: ShoppingList): Long =
		database.withTransaction {
			val shoppingListId = shoppingListDao.insert(shoppingList.toEntity())
			shoppingList.items.forEach { itemDao.insert(it.copy(shoppingListId = shoppingListId).toEntity()) }
			shoppingListId
		}

	override suspend fun updateShoppingList(shoppingList: ShoppingList) =
		shoppingListDao.update(shoppingList.toEntity())

	override suspend fun deleteShoppingList(shoppingList: ShoppingList) =
		shoppingListDao.delete(shoppingList.toEntity())

	override suspend fun findItem(itemId: Long) = itemDao.findItem(itemId)?.toModel()

	override suspend fun getLastItemPosition(shoppingListId: Long) = itemDao.getLastPosition(shoppingListId)

	override suspend fun saveItem(item: Item) = itemDao.insert(item.toEntity())

	override suspend fun updateItem(item: Item) = itemDao.update(item.toEntity())

	/**
	 * Only item.id is used, so the other fields of the item may be out of date.
	 */
	override suspend fun markItem(item: Item, marked: Boolean) = itemDao.mark(item.id, marked)

	override suspend fun deleteItem(item: Item) = itemDao.delete(item.toEntity())

	/**
	 * The text is lowercased because the DAO compares it with the lowercase names, e.g. "LECHE"
	 * finds "Leche entera".
	 */
	override suspend fun findItemSuggestions(text: String) =
		itemSuggestionDao.findItemSuggestions(text.lowercase()).map { it.toModel() }

	override suspend fun saveItemSuggestion(itemSuggestion: ItemSuggestion) =
		itemSuggestionDao.save(itemSuggestion.toEntity())

	override suspend fun deleteItemSuggestion(itemSuggestion: ItemSuggestion) =
		itemSuggestionDao.delete(itemSuggestion.toEntity())

	/**
	 * The stored order code is turned back into an ItemsOrder through fromCode.
	 */
	private fun ShoppingListWithItems.toModel() = ShoppingList(
		shoppingList.name, shoppingList.color, ItemsOrder.fromCode(shoppingList.order), shoppingList.orderAsc,
		items.map { it.toModel() }, shoppingList.id)

	private fun ShoppingList.toEntity() = ShoppingListEntity(name, color, order.code, orderAsc, id)

	private fun ItemEntity.toModel() = Item(name, price, units, marked, position, shoppingListId, id)

	private fun Item.toEntity() = ItemEntity(name, price, units, marked, position, shoppingListId, id)

	private fun ItemSuggestionEntity.toModel() = ItemSuggestion(name, price, units)

	/**
	 * The suggestion's id, its lowercase name, becomes the key column, so names that differ only
	 * in case share one row.
	 */
	private fun ItemSuggestion.toEntity() = ItemSuggestionEntity(id, name, price, units)
}
