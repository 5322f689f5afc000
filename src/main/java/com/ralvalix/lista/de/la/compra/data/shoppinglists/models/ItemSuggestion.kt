/*
 * A name typed for an earlier item, offered again with the price and units it was last saved with.
 * Names are told apart without regard to case, so the lowercase name is its id.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.models

data class ItemSuggestion(
	val name: String,
	val price: Double = 0.0,
	val units: Int = 1
) {
	val id: String
		get() = name.lowercase()
}
