package com.ralvalix.lista.de.la.compra.data

import android.os.Looper
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.ralvalix.lista.de.la.compra.Listas
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.migration.DataMigrationResult
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.data.userconfig.UserConfigRepository
import com.ralvalix.lista.de.la.compra.util.AppLoadedHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start of the current version on a device where the old version left its store. Robolectric
 * starts the Application before the test can write that store, so the test writes it and then
 * starts the Application again, as the next launch of the process would.
 */
@RunWith(RobolectricTestRunner::class)
class DataMigrationTest {
	private val app = RuntimeEnvironment.getApplication() as ShoppingListsApplication
	private val isAppLoaded = app.di.direct.instance<AppLoadedHelper>().isAppLoaded
	private val repository = app.di.direct.instance<ShoppingListsRepository>()
	private val userConfig = app.di.direct.instance<UserConfigRepository>()

	// WorkManager keeps its instance in statics, which would outlive this test's Application.
	@After
	fun forgetWorkManager() {
		listOf("sDefaultInstance", "sDelegatedInstance").forEach {
			WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
		}
	}

	// The worker runs on WorkManager's threads and the main looper, which the test turns.
	private fun waitUntil(condition: () -> Boolean) {
		val deadline = System.currentTimeMillis() + 20_000
		while (!condition()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline)
			shadowOf(Looper.getMainLooper()).idle()
			Thread.sleep(50)
		}
	}

	@Test
	fun startMigratesTheOldStoreOnceAndReportsItsLastList() {
		// Without an old store the app is loaded at once.
		assertEquals(true, isAppLoaded.value)

		val store = Listas(app).abrir()
		val bakery = store.crearLista("Panadería")
		store.crearProducto("Pan", bakery.toInt())
		val fruit = store.crearLista("Fruta")
		store.crearProducto("Peras", fruit.toInt())
		store.editarEstado(store.crearProducto("Manzanas", fruit.toInt()).toInt(), "inactivo")
		store.cerrar()

		app.onCreate()
		assertEquals(false, isAppLoaded.value)
		waitUntil { isAppLoaded.value == true }

		assertEquals(DataMigrationResult(fruit), app.dataMigrationResults.value)
		assertTrue(userConfig.isDataMigrated(app))
		runBlocking {
			assertEquals(listOf("Pan" to false), repository.findShoppingList(bakery)!!.items.map { it.name to it.marked })
			val fruitList = repository.findShoppingList(fruit)!!
			assertEquals("Fruta", fruitList.name)
			assertEquals(listOf("Peras" to false, "Manzanas" to true), fruitList.items.map { it.name to it.marked })
		}
		// Everything was saved, so the old store is gone.
		assertFalse(app.getDatabasePath("Listasdelacompra").exists())

		// Old data that shows up later is not migrated: the flag is set.
		Listas(app).abrir().apply { crearLista("Otra"); cerrar() }
		app.onCreate()
		assertEquals(true, isAppLoaded.value)
		assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("DataMigrationWorker").get().size)
	}

	@Test
	fun migrationThatCannotSaveKeepsTheOldStore() {
		// The old list's id is taken in the new database, so saving it fails.
		runBlocking { repository.saveShoppingList(ShoppingList("Casa", 0, id = 1)) }
		Listas(app).abrir().apply { crearProducto("Leche", crearLista("Súper").toInt()); cerrar() }

		app.onCreate()
		waitUntil { isAppLoaded.value == true }

		assertNull(app.dataMigrationResults.value)
		assertEquals("Casa", runBlocking { repository.findShoppingList(1) }!!.name)
		val store = Listas(app).abrir()
		assertEquals("Súper", store.recibirNombreLista("1"))
		assertEquals("Leche", store.recibirProductos("1")[1][1])
		store.cerrar()
		// The worker counts a failed migration as done, so it is not tried on every start.
		assertTrue(userConfig.isDataMigrated(app))
	}
}
