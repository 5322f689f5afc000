/*
 * An item of a shopping list. Its position keeps the order it was added in within its list.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.models

data class Item(
	val name: String,
	val price: Double = 0.0,
	val units: Int = 1,
	val marked: Boolean = false,
	val position: Int = 0,
	val shoppingListId: Long = 0L,
	// 0 until the item is saved.
	val id: Long = 0L
)
