/*
 * Reads and writes the table shopping_lists; lists are read with their items.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListEntity
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ShoppingListWithItems

@Dao
interface ShoppingListDao {
	@Transaction
	@Query("SELECT * FROM shopping_lists ORDER BY id")
	fun getShoppingLists(): LiveData<List<ShoppingListWithItems>>

	/**
	 * Emits null while no list has this id, e.g. after it is deleted, and emits again whenever its
	 * items change.
	 */
	@Transaction
	@Query("SELECT * FROM shopping_lists WHERE id = :shoppingListId")
	fun getShoppingList(shoppingListId: Long): LiveData<ShoppingListWithItems?>

	/**
	 * A one-off read for coroutines that returns null when the id has no row.
	 */
	@Transaction
	@Query("SELECT * FROM shopping_lists WHERE id = :shoppingListId")
	suspend fun findShoppingList(shoppingListId: Long): ShoppingListWithItems?

	@Insert
	suspend fun insert(shoppingList: ShoppingListEntity): Long

	/**
	 * Finds the row by id and rewrites its name, colour and order.
	 */
	@Update
	suspend fun update(shoppingList: ShoppingListEntity)

	/**
	 * Only the entity's id is used to find the row.
	 */
	@Delete
	suspend fun delete(shoppingList: ShoppingListEntity)
}
