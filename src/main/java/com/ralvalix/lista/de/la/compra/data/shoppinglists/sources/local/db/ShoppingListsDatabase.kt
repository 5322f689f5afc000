/*
 * Declares the Room database, whose generated implementation supplies the three DAOs through these
 * abstract accessors.
 */
package com.ralvalix.lista.de.la.compra.data.shoppinglists.sources.local.db

import androidx.room.RoomDatabase
import daos.ItemDao
import daos.ItemSuggestionDao
import daos.ShoppingListDao

abstract class ShoppingListsDatabase : RoomDatabase() {
	abstract fun listsDao(): ItemDao
	abstract fun itemsDao(): ItemSuggestionDao
	abstract fun productsDao(): ShoppingListDao
}
