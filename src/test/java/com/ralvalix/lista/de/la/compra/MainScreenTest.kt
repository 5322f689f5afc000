/*
 * Robolectric tests of MainActivity, started from the launcher intent, from the widget's extra,
 * and through the settings screen. Each test saves lists through the repository taken from the
 * application's DI container. It then starts the activity and runs the main looper with idle, or
 * polls with until when Room must answer. Purchases are set through BillingClient.ownedPurchases,
 * which unpaid empties after every test.
 */
package com.ralvalix.lista.de.la.compra

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.migration.DataMigrationResult
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.events.NavigationEvent
import com.ralvalix.lista.de.la.compra.util.AppLoadedHelper
import com.ralvalix.lista.de.la.compra.views.AboutView
import com.ralvalix.lista.de.la.compra.views.CreateShoppingListView
import com.ralvalix.lista.de.la.compra.views.SettingsView
import com.ralvalix.lista.de.la.compra.views.ShoppingListsView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The main screen started from the launcher, and what it opens. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as ShoppingListsApplication
    /**
     * This is the same repository the app's screens read, so lists saved here show up in them.
     */
    private val repository = app.di.direct.instance<ShoppingListsRepository>()

    /**
     * Runs after every test, so a purchase set by one test does not carry into the next.
     */
    @After
    fun unpaid() {
        BillingClient.ownedPurchases = emptyList()
    }

    /**
     * setup() takes the activity through creation to resume. The idle that follows runs the work
     * it posted, for 500 ms of looper time.
     */
    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().also { idle() }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due in that
     * time.
     */
    private fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    // Room answers on its own threads.
    private fun until(condition: () -> Boolean) {
        // Polls up to 200 times, each with 10 ms of looper time and 10 ms of real sleep, so about
        // 4 s in all. The final assert fails if the condition still does not hold.
        repeat(200) {
            if (condition()) return
            idle(10)
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun listsView(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.shopping_lists_layout) as ShoppingListsView

    private fun rows(activity: MainActivity): RecyclerView = listsView(activity).binding!!.shoppingListsContent.shoppingListsRecycler

    /**
     * Measuring and laying out the recycler makes it create its row views; without this,
     * childCount can be 0. The 2000-pixel height leaves room for every row these tests save.
     */
    private fun rowNames(activity: MainActivity) = rows(activity).let { recycler ->
        recycler.measure(0, 0)
        recycler.layout(0, 0, 300, 2000)
        (0 until recycler.childCount).map { (recycler.getChildAt(it).findViewById<TextView>(R.id.name))!!.text.toString() }
    }

    /**
     * Returns the new list's id, which the tests then use to find, open or migrate that list.
     */
    private fun save(name: String) = runBlocking { repository.saveShoppingList(ShoppingList(name, 0xFFE53935.toInt())) }

    @Test
    fun startShowsTheToolbarTheDrawerOfListsAndTheLandingScreen() {
        save("Mercado")
        val activity = start().get()
        assertEquals(activity.binding.toolbar, activity.findViewById(R.id.toolbar))
        assertFalse(activity.isDrawerOpen())
        assertEquals(R.id.nav_landingView, activity.navController.currentDestination?.id)
        assertEquals(View.GONE, activity.binding.loadingOverlay.visibility)
        // The drawer's rows come from Room's LiveData, so the test waits for them instead of
        // checking at once.
        until { rowNames(activity) == listOf("Mercado") }

        // The drawer follows the lists: one more is added at its place, a renamed one in place,
        // a deleted one is removed.
        val id = save("Farmacia")
        // The new list appears after Mercado.
        until { rowNames(activity) == listOf("Mercado", "Farmacia") }
        runBlocking { repository.updateShoppingList(repository.findShoppingList(id)!!.copy(name = "Droguería")) }
        until { rowNames(activity) == listOf("Mercado", "Droguería") }
        runBlocking { repository.deleteShoppingList(repository.findShoppingList(id)!!) }
        until { rowNames(activity) == listOf("Mercado") }
    }

    @Test
    fun theOverlayCoversTheDataMigrationAndThenItsLastListOpens() {
        val activity = start().get()
        val isAppLoaded = app.di.direct.instance<AppLoadedHelper>().isAppLoaded
        // Setting the flag to false makes the activity show its loading overlay.
        isAppLoaded.value = false
        idle()
        assertEquals(View.VISIBLE, activity.binding.loadingOverlay.visibility)
        // The posted values are delivered when the looper next runs. MainViewModel's observer then
        // clears the result and navigates to this list's id.
        app.dataMigrationResults.postValue(DataMigrationResult(save("Migrada")))
        isAppLoaded.postValue(true)
        idle()
        assertEquals(View.GONE, activity.binding.loadingOverlay.visibility)
        assertEquals(R.id.nav_shoppingListView, activity.navController.currentDestination?.id)
    }

    @Test
    fun theWidgetsExtraOpensItsList() {
        val id = save("Mercado")
        // The same extra the widget uses to name the list to open.
        val intent = Intent(app, MainActivity::class.java).putExtra("shoppingListToOpen", id)
        // There is no idle here: the navigation is expected to be done by the end of setup.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(R.id.nav_shoppingListView, activity.navController.currentDestination?.id)
        // The opened screen gets the list's id as its argument under NavigationEvent.PARAMETER.
        assertEquals(id, activity.navController.currentBackStackEntry!!.arguments!!.get(NavigationEvent.PARAMETER))
    }

    @Test
    fun settingsChangeTheCurrencyAndTheMainScreenIsRecreated() {
        val controller = start()
        val main = controller.get()
        main.openDrawer()
        listsView(main).binding!!.settingsButton.performClick()
        idle()
        assertFalse(main.isDrawerOpen())
        // Settings are started for a result. Its intent carries isBillingUnavailable as false, so
        // the test expects billing to be available.
        val toSettings = shadowOf(main).nextStartedActivityForResult.intent
        assertFalse(toSettings.getBooleanExtra("isBillingUnavailable", true))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, toSettings).setup().get()
        val preferences = settings.supportFragmentManager.findFragmentByTag(SettingsView::class.java.name) as SettingsView
        idle()
        // The default widget font size is shown as "Normal".
        assertEquals("Normal", preferences.findPreference<ListPreference>("fontSizeInAppWidget")!!.summary)

        // About opens from its preference and closes with its button.
        preferences.findPreference<androidx.preference.Preference>("about")!!.performClick()
        idle()
        val about = settings.supportFragmentManager.findFragmentByTag("about") as AboutView
        assertTrue(about.binding!!.aboutText.text.contains("1.0"))
        about.binding!!.closeButton.performClick()
        idle()
        assertFalse(about.dialog?.isShowing ?: false)

        // The currency is picked in its preference's dialog.
        val currency = preferences.findPreference<ListPreference>("userCurrencyCode")!!
        currency.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The index of JPY in entryValues serves as both the row position and its id for the
        // click.
        val yen = currency.entryValues.indexOf("JPY")
        dialog.listView.performItemClick(null, yen, yen.toLong())
        idle()
        assertEquals("JPY", currency.value)
        // Leaving through home must return RESULT_OK with shouldRecreateMainActivity set.
        shadowOf(settings).clickMenuItem(android.R.id.home)
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        val result = shadowOf(settings).resultIntent
        assertTrue(result.getBooleanExtra("shouldRecreateMainActivity", false))

        // Feeding the result back makes the controller hold a new activity, which is why identity
        // is compared.
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, result)
        idle()
        assertTrue(controller.get() !== main)
    }

    @Test
    fun theProButtonOfTheSettingsLaunchesThePurchaseThatBuysNothing() {
        val main = start().get()
        // Settings are opened directly here, without the drawer.
        main.openSettings()
        val toSettings = shadowOf(main).nextStartedActivityForResult.intent
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, toSettings).setup().get()
        settings.binding.backButton.performClick()
        idle()
        assertTrue(settings.isFinishing)
        // The settings result goes back to the main screen. The test then expects the
        // BillingClient log to name pro_version while isProApp stays false.
        shadowOf(main).receiveResult(toSettings, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        idle()
        assertTrue(ShadowLog.getLogsForTag("BillingClient").any { it.msg.contains("pro_version") })
        assertFalse(main.viewModel.isProApp.value!!)
    }

    @Test
    fun anUnpaidAppShowsABannerOnTheListScreen() {
        save("Mercado")
        val activity = start().get()
        // Waits for the drawer's adapter to hold the saved list before opening the drawer.
        until { rows(activity).adapter!!.itemCount == 1 }
        assertEquals(View.GONE, activity.binding.customBannerContainer.visibility)
        activity.openDrawer()
        // Called only to lay out the rows, so that child 0 exists to be clicked.
        rowNames(activity)
        rows(activity).getChildAt(0).performClick()
        idle(1000)
        assertEquals(R.id.nav_shoppingListView, activity.navController.currentDestination?.id)
        assertFalse(activity.isDrawerOpen())
        // The pro banner or a native ad.
        assertEquals(View.VISIBLE, activity.binding.customBannerContainer.visibility)
        val banner = activity.binding.customBannerContent.getChildAt(0)
        val headline = banner.findViewById<TextView>(R.id.headline)
        // Passes when either the row holds the test ad's headline or the pro banner's button is
        // enabled.
        assertTrue(headline?.text == "Anuncio de prueba" || banner.findViewById<View>(R.id.get_pro_button)!!.isEnabled)
    }

    @Test
    fun aPaidAppIsAcknowledgedAndThanked() {
        // A purchase in the PURCHASED state, which should make the app pro and show its thanks
        // dialog.
        BillingClient.ownedPurchases = listOf(Purchase(listOf("pro_version"), Purchase.PurchaseState.PURCHASED, "t", false))
        val activity = start().get()
        assertTrue(activity.viewModel.isProApp.value!!)
        assertEquals(View.VISIBLE, listsView(activity).binding!!.proLabel.visibility)
        assertEquals(app.getString(R.string.pro_app_purchased_dialog_title),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle)!!.text)
    }

    @Test
    fun aPendingPaymentIsToldAndLeavesTheAppUnpaid() {
        // A PENDING purchase should leave isProApp false, hide the pro label and show the pending
        // dialog instead.
        BillingClient.ownedPurchases = listOf(Purchase(listOf("pro_version"), Purchase.PurchaseState.PENDING, "t", false))
        val activity = start().get()
        assertFalse(activity.viewModel.isProApp.value!!)
        assertEquals(View.GONE, listsView(activity).binding!!.proLabel.visibility)
        assertEquals(app.getString(R.string.pro_app_pending_dialog_title),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle)!!.text)
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    fun wideLandscapeShowsTheListsBesideWithoutADrawer() {
        val activity = start().get()
        assertNull(activity.binding.drawerLayout)
        assertTrue(activity.screenMode.isWideLandscape)
        val lists = listsView(activity)
        assertTrue(lists.view!!.isShown)
        // Without a drawer, the lists' screen carries the navigation: its dialogs open from it.
        lists.binding!!.createListButton.performClick()
        idle()
        // The create dialog becomes the lists fragment's only child fragment, which shows it was
        // opened from there.
        assertTrue(lists.childFragmentManager.fragments.single() is CreateShoppingListView)
    }
}
