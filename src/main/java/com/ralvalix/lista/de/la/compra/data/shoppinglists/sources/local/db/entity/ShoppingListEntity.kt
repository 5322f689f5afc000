/*
 * A row of the table shopping_lists.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shopping_lists")
data class ShoppingListEntity(
	val name: String,
	val color: Int,
	// The code of an ItemsOrder.
	val order: Int,
	@ColumnInfo(name = "order_asc") val orderAsc: Boolean,
	// 0 lets SQLite pick the next id.
	@PrimaryKey(autoGenerate = true) val id: Long = 0L
)
