/*
 * A row of the table item_suggestions, keyed by the lowercase name.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "item_suggestions", indices = [Index(value = ["name"], unique = true)])
data class ItemSuggestionEntity(
	@PrimaryKey @ColumnInfo(name = "lowercase_name") val lowercaseName: String,
	val name: String,
	val price: Double,
	val units: Int
)
