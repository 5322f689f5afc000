/*
 * Declares the Room database, whose generated implementation supplies the three DAOs through these
 * abstract accessors.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db

import androidx.room.RoomDatabase
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemDao
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ItemSuggestionDao
import com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db.dao.ShoppingListDao

abstract class ShoppingListsDatabase : RoomDatabase() {
	abstract fun itemDao(): ItemDao
	abstract fun itemSuggestionDao(): ItemSuggestionDao
	abstract fun shoppingListDao(): ShoppingListDao
}
