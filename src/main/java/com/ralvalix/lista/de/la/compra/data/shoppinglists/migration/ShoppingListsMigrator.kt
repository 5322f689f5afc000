package com.ralvalix.lista.de.la.compra.data.shoppinglists.migration

import android.content.Context
import com.ralvalix.lista.de.la.compra.Listas
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Reads the lists and products of the old version's store (Listas) as shopping lists of this
 * version. Each list keeps its old id, so a widget that showed an old list shows the same list
 * after the migration.
 */
class ShoppingListsMigrator {

    companion object {
        const val OLD_DATABASE_NAME = "Listasdelacompra"
        // Old lists had no colour, so they all take this red.
        private const val MIGRATED_LIST_COLOR = 0xFFE53935.toInt()
    }

    private var oldStore: Listas? = null

    /**
     * The old lists in the old store's order, each with its products in their order; empty until
     * prepare() has read them, or when there was no old store.
     */
    var shoppingListsToMigrate: List<ShoppingList> = emptyList()
        private set

    /**
     * Opens the old store and reads it; a device without the old store has nothing to migrate,
     * and none is created for it.
     */
    fun prepare(context: Context) {
        if (!context.getDatabasePath(OLD_DATABASE_NAME).exists()) {
            return
        }
        val store = Listas(context).abrir()
        oldStore = store
        // Row 0 of each table Listas returns is a header whose first cell is the row count
        // including itself.
        val lists = store.recibirLista()
        shoppingListsToMigrate = (1 until lists[0][0].toInt()).map { listRow ->
            val listId = lists[listRow][0]
            val products = store.recibirProductos(listId)
            val items = (1 until products[0][0].toInt()).map { productRow ->
                Item(
                    name = products[productRow][1],
                    // A ticked product is "inactivo".
                    marked = products[productRow][3] == "inactivo",
                    position = productRow - 1)
            }
            ShoppingList(lists[listRow][1], MIGRATED_LIST_COLOR, items = items, id = listId.toLong())
        }
    }

    fun close() {
        oldStore?.cerrar()
        oldStore = null
    }

    /**
     * Deletes the old store once every list read from it is in this version's database with all
     * its items. If saving failed the old store is kept, so nothing of the old data is lost.
     */
    suspend fun finish(context: Context) {
        if (shoppingListsToMigrate.isEmpty()) {
            return
        }
        val repository: ShoppingListsRepository =
            (context.applicationContext as DIAware).di.direct.instance()
        val isEverythingSaved = shoppingListsToMigrate.all {
            repository.findShoppingList(it.id)?.items?.size == it.items.size
        }
        if (isEverythingSaved) {
            context.deleteDatabase(OLD_DATABASE_NAME)
        }
    }
}
