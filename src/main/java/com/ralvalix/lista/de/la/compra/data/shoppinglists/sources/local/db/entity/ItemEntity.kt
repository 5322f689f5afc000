/*
 * A row of the table items; rows go with their shopping list when it is deleted.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
	tableName = "items",
	foreignKeys = [ForeignKey(
		entity = ShoppingListEntity::class,
		parentColumns = ["id"],
		childColumns = ["shopping_list_id"],
		onUpdate = ForeignKey.CASCADE,
		onDelete = ForeignKey.CASCADE)],
	indices = [Index("shopping_list_id")])
data class ItemEntity(
	val name: String,
	val price: Double,
	val units: Int,
	val marked: Boolean,
	val position: Int,
	@ColumnInfo(name = "shopping_list_id") val shoppingListId: Long,
	// 0 lets SQLite pick the next id.
	@PrimaryKey(autoGenerate = true) val id: Long = 0L
)
