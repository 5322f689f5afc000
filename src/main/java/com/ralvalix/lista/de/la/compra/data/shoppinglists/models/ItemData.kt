/*
 * What the item form is asked to show: for now only an item that already exists, by its name and
 * id.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.models

sealed class ItemData {
	abstract val name: String

	data class Existing(override val name: String, val id: Long) : ItemData()
}
