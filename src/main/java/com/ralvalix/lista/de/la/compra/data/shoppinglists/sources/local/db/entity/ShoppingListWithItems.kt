/*
 * A shopping list row with the rows of its items.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.entity

import androidx.room.Embedded
import androidx.room.Relation

data class ShoppingListWithItems(
	@Embedded val shoppingList: ShoppingListEntity,
	@Relation(parentColumn = "id", entityColumn = "shopping_list_id")
	val items: List<ItemEntity>
)
