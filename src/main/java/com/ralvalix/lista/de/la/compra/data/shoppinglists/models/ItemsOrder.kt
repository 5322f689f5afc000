/*
 * The orders a list's items can be shown in. The code is what the column `order` of the table
 * shopping_lists keeps, so codes must not change once stored.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.models

enum class ItemsOrder(val code: Int) {
	// The order the items were added in.
	POSITION(0),
	NAME(1),
	PRICE(2),
	UNITS(3),
	// Unmarked items first when ascending.
	MARKED(4);

	companion object {
		// An unknown code falls back to the order the items were added in.
		fun fromCode(code: Int) = values().firstOrNull { it.code == code } ?: POSITION
	}
}
