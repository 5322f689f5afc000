/*
 * A shopping list as the screens and the widget see it: its name, colour, the order its items are
 * shown in, and those items already in that order.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.models

import androidx.annotation.ColorInt

data class ShoppingList(
	val name: String,
	@ColorInt val color: Int,
	val order: ItemsOrder = ItemsOrder.POSITION,
	val orderAsc: Boolean = true,
	val items: List<Item> = emptyList(),
	// 0 until the list is saved; a list saved with another id keeps it.
	val id: Long = 0L
)
