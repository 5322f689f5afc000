/*
 * Runs the repository that the Application's Kodein container binds against the app's database.
 * One test follows a list through LiveData observation, each order setting, edits and deletion.
 * The other shows saved items feeding the name-prefix suggestion lookup.
 */
package com.ralvalix.lista.de.la.compra.data

import android.os.Looper
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemSuggestion
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemsOrder
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The repository the Application binds, over the app's Room database.
 */
@RunWith(RobolectricTestRunner::class)
class ShoppingListsRepositoryTest {
	private val repository = (RuntimeEnvironment.getApplication() as ShoppingListsApplication)
		.di.direct.instance<ShoppingListsRepository>()

	/**
	 * Item names in the order findShoppingList returns them, which follows the list's order
	 * settings; the !! fails the test when the list is gone.
	 */
	private suspend fun itemNames(shoppingListId: Long) =
		repository.findShoppingList(shoppingListId)!!.items.map { it.name }

	@Test
	fun listsKeepTheirItemsInTheChosenOrderAndTakeThemAlongWhenDeleted() = runBlocking {
		val listId = repository.saveShoppingList(ShoppingList("Compra", 0xFF43A047.toInt()))
		val lists = repository.getShoppingLists()
		// LiveData computes nothing without an active observer, so this empty one keeps
		// lists.value filled.
		lists.observeForever {}
		val milkId = repository.saveItem(Item("leche", 1.5, 2, shoppingListId = listId))
		val breadId = repository.saveItem(Item("Pan", 0.8, shoppingListId = listId))
		val applesId = repository.saveItem(Item("Manzanas", 2.0, shoppingListId = listId))
		// The observed lists follow the saves.
		while (lists.value?.single()?.items?.size != 3) {
			// The value comes through the main looper after a background query, so the loop turns
			// the looper until all three items show.
			shadowOf(Looper.getMainLooper()).idle()
			Thread.sleep(20)
		}
		assertEquals(listOf("leche", "Pan", "Manzanas"), lists.value!!.single().items.map { it.name })

		repository.markItem(repository.findItem(breadId)!!, true)
		val list = repository.findShoppingList(listId)!!
		repository.updateShoppingList(list.copy(name = "Semana", order = ItemsOrder.NAME))
		assertEquals("Semana", repository.findShoppingList(listId)!!.name)
		// NAME sorts without regard to case: a case-sensitive sort would put Manzanas and Pan
		// before leche, since capitals sort first.
		assertEquals(listOf("leche", "Manzanas", "Pan"), itemNames(listId))
		// list was read before the rename, so this copy also restores the name; PRICE descending
		// gives Manzanas 2.0, leche 1.5, Pan 0.8.
		repository.updateShoppingList(list.copy(order = ItemsOrder.PRICE, orderAsc = false))
		assertEquals(listOf("Manzanas", "leche", "Pan"), itemNames(listId))
		repository.updateShoppingList(list.copy(order = ItemsOrder.MARKED))
		// MARKED puts the marked Pan after the two unmarked items.
		assertEquals(listOf("leche", "Manzanas", "Pan"), itemNames(listId))

		repository.updateItem(repository.findItem(applesId)!!.copy(name = "Manzanas verdes", units = 3))
		assertEquals(Item("Manzanas verdes", 2.0, 3, false, 2, listId, applesId), repository.findItem(applesId))
		repository.deleteItem(repository.findItem(milkId)!!)
		assertEquals(listOf("Manzanas verdes", "Pan"), itemNames(listId))
		assertEquals(true, repository.findShoppingList(listId)!!.items.last().marked)

		// The copy read before the renames still deletes the list, and its items go with it, as
		// the null for applesId shows.
		repository.deleteShoppingList(list)
		assertNull(repository.findShoppingList(listId))
		assertNull(repository.findItem(applesId))
	}

	@Test
	fun savedItemsBecomeSuggestionsFoundByTheStartOfTheirNameInAnyCase() = runBlocking {
		val listId = repository.saveShoppingList(ShoppingList("Compra", 0))
		repository.saveItem(Item("Leche", 1.2, 2, shoppingListId = listId))
		repository.saveItem(Item("lechuga", shoppingListId = listId))
		repository.saveItem(Item("Pan", shoppingListId = listId))
		// The prefix matches in any case: LEC finds Leche and lechuga, not Pan.
		assertEquals(listOf("Leche", "lechuga"), repository.findItemSuggestions("LEC").map { it.name })

		// The same name in another case replaces the suggestion.
		repository.saveItem(Item("LECHE", 1.5, 1, shoppingListId = listId))
		// One suggestion remains, and its name, price 1.5 and units 1 all come from the last save.
		assertEquals(listOf(ItemSuggestion("LECHE", 1.5, 1)), repository.findItemSuggestions("leche"))

		// Only the name is given, yet the stored LECHE with price 1.5 is removed.
		repository.deleteItemSuggestion(ItemSuggestion("LECHE"))
		assertEquals(listOf("lechuga"), repository.findItemSuggestions("le").map { it.name })
	}
}
