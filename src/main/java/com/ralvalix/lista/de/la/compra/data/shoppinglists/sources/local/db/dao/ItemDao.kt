/*
 * Reads and writes the table items.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemEntity

@Dao
interface ItemDao {
	@Query("SELECT * FROM items WHERE id = :itemId")
	suspend fun findItem(itemId: Long): ItemEntity?

	/** The highest position in the list, or null while it has no items. */
	@Query("SELECT MAX(position) FROM items WHERE shopping_list_id = :shoppingListId")
	suspend fun getLastPosition(shoppingListId: Long): Int?

	@Insert
	suspend fun insert(item: ItemEntity): Long

	@Update
	suspend fun update(item: ItemEntity)

	@Query("UPDATE items SET marked = :marked WHERE id = :itemId")
	suspend fun mark(itemId: Long, marked: Boolean)

	@Delete
	suspend fun delete(item: ItemEntity)
}
