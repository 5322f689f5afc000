/*
 * Reads and writes the table item_suggestions.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity.ItemSuggestionEntity

@Dao
interface ItemSuggestionDao {
	/** Suggestions whose lowercase name starts with the given lowercase text, by name. */
	@Query("SELECT * FROM item_suggestions WHERE instr(lowercase_name, :lowercaseText) = 1 ORDER BY name")
	suspend fun findItemSuggestions(lowercaseText: String): List<ItemSuggestionEntity>

	/** A suggestion with the same name, in any case, is replaced. */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun save(itemSuggestion: ItemSuggestionEntity)

	@Delete
	suspend fun delete(itemSuggestion: ItemSuggestionEntity)
}
