/*
 * Drives the newer interface from the launcher's MainActivity. The drawer fragment
 * ShoppingListsView lists the lists, a tapped row navigates to ShoppingListView with its items,
 * and the dialogs for creating, editing and sorting sit in child fragment managers. Data is seeded
 * through the ShoppingListsRepository that the application's Kodein container hands out, and
 * results are checked both on screen and through that repository with db. Each check after an
 * action goes through until, which alternates idling the main looper with real sleeps, and settle
 * draws frames so the drawer can move.
 */
package com.ralvalix.lista.de.la.compra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.lista.de.la.compra.controls.ProgressPieChartView
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ItemsOrder
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.databinding.ShoppingListFormBinding
import com.ralvalix.lista.de.la.compra.views.CreateItemView
import com.ralvalix.lista.de.la.compra.views.CreateShoppingListView
import com.ralvalix.lista.de.la.compra.views.EditItemView
import com.ralvalix.lista.de.la.compra.views.ShoppingListView
import com.ralvalix.lista.de.la.compra.views.ShoppingListsView
import com.ralvalix.lista.de.la.compra.views.SortItemsView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The lists and their items, from the main screen started by the launcher. */
@RunWith(RobolectricTestRunner::class)
class ShoppingListScreensTest {
    private val app = RuntimeEnvironment.getApplication() as ShoppingListsApplication
    /**
     * This is the repository the container hands out; lists saved through it show up in the
     * drawer, and the screens' changes can be read back from it.
     */
    private val repository = app.di.direct.instance<ShoppingListsRepository>()
    /**
     * The colour given to every list that save() creates.
     */
    private val red = ContextCompat.getColor(app, R.color.list_color_red)

    /**
     * Built from the launch intent, so the manifest's launcher entry is what picks MainActivity;
     * half a second of looper time then lets startup work run.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup().get().also { idle() }

    /**
     * Advances the main looper's clock by millis and runs each task due in that span.
     */
    private fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    // Room answers on its own threads.
    private fun until(condition: () -> Boolean) {
        // Tries at most 200 rounds of 10 ms looper time plus a 10 ms real sleep, about four
        // seconds in all, before the final check fails the test.
        repeat(200) {
            if (condition()) return
            idle(10)
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * Runs a suspending repository call to completion on the test thread and returns its result,
     * such as the id that save hands back.
     */
    private fun <T> db(block: suspend ShoppingListsRepository.() -> T) = runBlocking { repository.block() }

    private fun save(name: String, vararg items: Item) = db { saveShoppingList(ShoppingList(name, red, items = items.toList())) }

    /**
     * Asserts non-null, so a missing view fails at the lookup with a null-pointer error.
     */
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun rows(recycler: RecyclerView): List<View> {
        // Zero specs are UNSPECIFIED, so the recycler measures freely; laying it out 3000 pixels
        // tall binds enough rows for these lists, and only bound rows are children.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 600, 3000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun names(recycler: RecyclerView) = rows(recycler).map { it.find<TextView>(R.id.name).text.toString() }

    /**
     * indexOf gives -1 for a missing name and the lookup then throws, so callers wait for the name
     * first.
     */
    private fun row(recycler: RecyclerView, name: String) = rows(recycler)[names(recycler).indexOf(name)]

    private fun drawer(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.shopping_lists_layout) as ShoppingListsView

    // The drawer slides in computeScroll, which only drawing calls: frames are drawn by hand.
    private fun settle(activity: MainActivity) = repeat(20) {
        // Draws one frame into an off-screen 480 by 800 bitmap; twenty frames with 20 ms of looper
        // time between them let the slide finish.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)))
        idle(20)
    }

    private fun openDrawer(activity: MainActivity) {
        activity.openDrawer()
        settle(activity)
    }

    private fun drawerRows(activity: MainActivity) = drawer(activity).binding!!.shoppingListsContent.shoppingListsRecycler

    /**
     * single() fails when the host holds no such fragment or more than one, so a dialog left open
     * from an earlier step fails the test.
     */
    private inline fun <reified T : Fragment> dialog(host: Fragment) = host.childFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Returns the binding of the item form embedded at id inside host; creating and editing both
     * use CreateItemView, found under different ids.
     */
    private fun form(host: Fragment, id: Int) = (host.childFragmentManager.findFragmentById(id) as CreateItemView).binding!!

    // The list opens from the drawer.
    private fun open(activity: MainActivity, name: String): ShoppingListView {
        openDrawer(activity)
        // The drawer fills its rows asynchronously, so the row must exist before it is clicked.
        until { names(drawerRows(activity)).contains(name) }
        row(drawerRows(activity), name).performClick()
        // Gives the navigation a second of looper time, then draws frames so the drawer finishes
        // closing.
        idle(1000)
        settle(activity)
        // The list screen is the nav host's primary navigation fragment, not a fragment of the
        // activity's own manager.
        val view = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as ShoppingListView
        // Waits until the view model has loaded the list, so callers can read its items and title.
        until { view.viewModel.shoppingList.value != null }
        return view
    }

    private fun items(view: ShoppingListView) = names(view.binding!!.itemsRecycler)

    /**
     * Fills every field of the form and confirms; price defaults to empty and units to "1".
     */
    private fun type(form: ShoppingListFormBinding, name: String, price: String = "", units: String = "1") {
        form.nameInput.setText(name)
        form.priceInput.setText(price)
        form.unitsInput.setText(units)
        form.confirmButton.performClick()
    }

    @Test
    fun aListIsCreatedFromTheDrawerWithItsNameAndColour() {
        val activity = start()
        openDrawer(activity)
        drawer(activity).binding!!.createListButton.performClick()
        idle()
        val create = dialog<CreateShoppingListView>(drawer(activity))
        create.binding!!.nameInput.setText("Mercado")
        // Each circle shows the colour its layout gives it.
        val blue = ContextCompat.getColor(app, R.color.list_color_blue)
        // Child 3 of the colour row is the blue circle, as its tint shows.
        val circle = create.binding!!.colorsLayout.getChildAt(3)
        // The inner circle is tinted with an SRC_IN filter, so it keeps its shape and takes the
        // colour.
        assertEquals(PorterDuffColorFilter(blue, PorterDuff.Mode.SRC_IN), circle.find<View>(R.id.inside_circle).background.colorFilter)
        circle.performClick()
        create.binding!!.saveButton.performClick()
        until { names(drawerRows(activity)) == listOf("Mercado") }
        // Saving a valid list dismisses the dialog, and the new row's pie chart is drawn in the
        // picked colour.
        assertFalse(create.isAdded)
        assertEquals(blue, rows(drawerRows(activity))[0].find<ProgressPieChartView>(R.id.progress_chart).chartColor)
    }

    @Test
    fun aListIsEditedAndDeletedFromTheDrawer() {
        save("Mercado")
        val activity = start()
        // The list is opened first, so the later delete also covers a list that is on screen.
        val opened = open(activity, "Mercado")
        openDrawer(activity)
        row(drawerRows(activity), "Mercado").find<View>(R.id.edit_button).performClick()
        idle()
        val edit = dialog<CreateShoppingListView>(drawer(activity))
        // The dialog fills its fields asynchronously, so the old name is awaited before it is
        // overwritten.
        until { edit.binding!!.nameInput.text.toString() == "Mercado" }
        edit.binding!!.nameInput.setText("Farmacia")
        // Child 5 is the green circle, as the colour check below shows.
        edit.binding!!.colorsLayout.getChildAt(5).performClick()
        edit.binding!!.saveButton.performClick()
        until { names(drawerRows(activity)) == listOf("Farmacia") }
        assertEquals(ContextCompat.getColor(app, R.color.list_color_green),
            rows(drawerRows(activity))[0].find<ProgressPieChartView>(R.id.progress_chart).chartColor)
        // Renaming the open list also retitles the action bar.
        assertEquals("Farmacia", activity.supportActionBar!!.title)

        row(drawerRows(activity), "Farmacia").find<View>(R.id.edit_button).performClick()
        idle()
        val delete = dialog<CreateShoppingListView>(drawer(activity))
        // The delete button becomes visible only once the dialog is editing an existing list.
        until { delete.binding!!.deleteButton.visibility == View.VISIBLE }
        delete.binding!!.deleteButton.performClick()
        until { names(drawerRows(activity)).isEmpty() }
        // The open list is gone, and so is its screen.
        until { activity.navController.currentDestination?.id == R.id.nav_landingView }
        assertFalse(opened.isAdded)
    }

    @Test
    fun anOpenedListShowsItsItemsInItsColour() {
        save("Mercado", Item("Leche"), Item("Pan"))
        val blue = ContextCompat.getColor(app, R.color.list_color_blue)
        val id = save("Farmacia", Item("Tiritas"))
        // The colour is changed after saving, through an update of the stored copy, so the toolbar
        // has to follow the stored colour and not the default.
        db { updateShoppingList(findShoppingList(id)!!.copy(color = blue)) }
        val activity = start()
        val view = open(activity, "Farmacia")
        assertFalse(activity.isDrawerOpen())
        until { items(view) == listOf("Tiritas") }
        assertEquals("Farmacia", activity.supportActionBar!!.title)
        // Another second of looper time passes before the toolbar background is read as a plain
        // colour drawable.
        idle(1000)
        assertEquals(blue, (activity.binding.toolbar.background as ColorDrawable).color)
    }

    @Test
    fun itemsAreAddedWithSuggestionsPriceAndUnits() {
        save("Mercado")
        val activity = start()
        val view = open(activity, "Mercado")
        val form = form(view, R.id.create_item_form)
        type(form, "Leche", "1.5", "2")
        until { items(view) == listOf("Leche") }
        val leche = rows(view.binding!!.itemsRecycler)[0]
        // Units show as "× 2", and the price shows as the line total in the default currency: 1.5
        // × 2 = 3.00.
        assertEquals("× 2", leche.find<TextView>(R.id.units).text)
        assertEquals("$3.00", leche.find<TextView>(R.id.price).text)
        assertEquals("", form.nameInput.text.toString())

        // The name typed earlier comes back as a suggestion, with its price and units.
        form.nameInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        form.nameInput.setText("le")
        until { form.nameInput.adapter.count == 1 }
        // The adapter builds the suggestion row, and clicking it fills all three fields; the price
        // is the unit price 1.50, not the 3.00 total.
        form.nameInput.adapter.getView(0, null, FrameLayout(activity)).performClick()
        idle()
        assertEquals("Leche", form.nameInput.text.toString())
        assertEquals("1.50", form.priceInput.text.toString())
        assertEquals("2", form.unitsInput.text.toString())
    }

    @Test
    fun markingItemsMovesThePieAndTheTotals() {
        // Leche costs 1.5 for 2 units, and Pan costs 0.5 for the default one unit.
        save("Mercado", Item("Leche", 1.5, 2), Item("Pan", 0.5))
        val view = open(start(), "Mercado")
        val binding = view.binding!!
        until { items(view).size == 2 }
        assertEquals("0 de 2", binding.progressText.text)
        // The total adds every line: 1.5 × 2 + 0.5 = 3.50.
        assertEquals("Total: $3.50", binding.totalText.text)
        row(binding.itemsRecycler, "Leche").performClick()
        until { binding.progressText.text == "1 de 2" }
        // Only Leche is in the cart, 1.5 × 2 = 3.00, and the pie's progress is the count of marked
        // items.
        assertEquals("En el carro: $3.00", binding.markedTotalText.text)
        assertEquals(1, binding.progressChart.progress)
        assertTrue(row(binding.itemsRecycler, "Leche").find<CheckBox>(R.id.marked_check).isChecked)
        // A second tap unmarks the item, bringing the count and the cart total back to zero.
        row(binding.itemsRecycler, "Leche").performClick()
        until { binding.progressText.text == "0 de 2" }
        assertEquals("En el carro: $0.00", binding.markedTotalText.text)
    }

    @Test
    fun anItemIsEditedAndRemovedAndASuggestionForgotten() {
        val id = save("Mercado", Item("Leche", 1.5, 2), Item("Pan", 0.5))
        val view = open(start(), "Mercado")
        until { items(view).size == 2 }
        row(view.binding!!.itemsRecycler, "Leche").find<View>(R.id.edit_button).performClick()
        idle()
        // The edit dialog is a child of the list screen and holds its own form under
        // edit_item_form.
        val edit = dialog<EditItemView>(view)
        val form = form(edit, R.id.edit_item_form)
        until { form.nameInput.text.toString() == "Leche" }
        // The form is in edit mode, with its edit controls shown, its progress view hidden and the
        // stored price written with two decimals.
        assertEquals(View.VISIBLE, form.editModeView.visibility)
        assertEquals(View.GONE, form.progressView.visibility)
        assertEquals("1.50", form.priceInput.text.toString())
        form.nameInput.setText("Leche entera")
        form.unitsInput.setText("3")
        form.confirmButton.performClick()
        until { items(view).contains("Leche entera") }
        assertFalse(edit.isAdded)
        assertEquals(3, db { findShoppingList(id)!!.items.first { it.name == "Leche entera" }.units })

        row(view.binding!!.itemsRecycler, "Pan").find<View>(R.id.edit_button).performClick()
        idle()
        val remove = dialog<EditItemView>(view)
        until { form(remove, R.id.edit_item_form).nameInput.text.toString() == "Pan" }
        // The form's delete button removes Pan, and no other step is needed before the list
        // shrinks.
        form(remove, R.id.edit_item_form).deleteButton.performClick()
        until { items(view) == listOf("Leche entera") }

        // The suggestion "Pan" is forgotten from the form's list of suggestions.
        val create = form(view, R.id.create_item_form)
        // Only the Pan suggestion matches "pa", so suggestions outlive the item they came from.
        create.nameInput.setText("pa")
        until { create.nameInput.adapter.count == 1 }
        // The row's remove button drops the suggestion from the adapter and from the repository.
        create.nameInput.adapter.getView(0, null, FrameLayout(view.requireContext()))
            .find<View>(R.id.remove_button).performClick()
        until { create.nameInput.adapter.count == 0 }
        assertTrue(db { findItemSuggestions("pa") }.isEmpty())
    }

    @Test
    fun theSortChosenIsKeptOnTheList() {
        // The items are saved in this order, which is also the order shown, since the list starts
        // in ascending entry order.
        val id = save("Mercado", Item("Pan", 0.5), Item("Leche", 1.5), Item("Arroz", 1.0))
        val view = open(start(), "Mercado")
        until { items(view) == listOf("Pan", "Leche", "Arroz") }
        view.binding!!.sortButton.performClick()
        idle()
        val sort = dialog<SortItemsView>(view)
        val options = sort.binding!!.orderOptionsRecycler
        // Ten order options are offered; waiting for all ten lets the label lookups below find any
        // of them.
        until { rows(options).size == 10 }
        val labels = rows(options).map { it.find<TextView>(R.id.order_name).text.toString() }
        // The list's own order is the one checked.
        assertTrue(rows(options)[labels.indexOf("Orden de entrada ascendente")]
            .find<RadioButton>(R.id.selected_radio).isChecked)
        // Descending price gives 1.5, 1.0 and 0.5, that is Leche, Arroz and Pan; picking an option
        // closes the dialog and stores it on the list.
        rows(options)[labels.indexOf("Precio descendente")].performClick()
        until { items(view) == listOf("Leche", "Arroz", "Pan") }
        assertFalse(sort.isAdded)
        val list = db { findShoppingList(id)!! }
        assertEquals(ItemsOrder.PRICE, list.order)
        assertFalse(list.orderAsc)
    }

    @Test
    fun emptyNamesAreRefused() {
        val id = save("Mercado")
        val activity = start()
        val view = open(activity, "Mercado")
        // A blank name with a price is refused, so no item is stored.
        type(form(view, R.id.create_item_form), " ", "2")
        idle()
        assertTrue(db { findShoppingList(id)!!.items }.isEmpty())

        openDrawer(activity)
        drawer(activity).binding!!.createListButton.performClick()
        idle()
        val create = dialog<CreateShoppingListView>(drawer(activity))
        create.binding!!.nameInput.setText("  ")
        create.binding!!.saveButton.performClick()
        idle()
        // The dialog stays open and shows the missing-name error, and the drawer still lists only
        // Mercado.
        assertTrue(create.isAdded)
        assertEquals(app.getString(R.string.shopping_list_name_missing), create.binding!!.nameInputLayout.error)
        assertEquals(listOf("Mercado"), names(drawerRows(activity)))
    }

    @Test
    fun thePriceTakesTheCurrencysDecimals() {
        save("Mercado")
        val price = form(open(start(), "Mercado"), R.id.create_item_form).priceInput
        "1.234".forEach { price.text.append(it) }
        assertEquals("1.23", price.text.toString())
        // Only the user's decimal separator is taken.
        price.setText("")
        "2,5".forEach { price.text.append(it) }
        assertEquals("25", price.text.toString())
        // Leaving the field writes every decimal.
        price.setText("2.5")
        // The listener is called directly with focus lost, which pads "2.5" to the currency's two
        // decimals.
        price.onFocusChangeListener.onFocusChange(price, false)
        assertEquals("2.50", price.text.toString())
    }

    @Test
    fun aCurrencyWithoutDecimalsTakesWholePrices() {
        // The currency is stored before the activity starts; the yen has no minor unit, so prices
        // are whole.
        app.getSharedPreferences("com.ralvalix.lista.de.la.compra.USER_CONFIG", 0).edit().putString("userCurrencyCode", "JPY").commit()
        save("Mercado", Item("Leche", 150.0))
        val view = open(start(), "Mercado")
        val price = form(view, R.id.create_item_form).priceInput
        "1.5".forEach { price.text.append(it) }
        // With no decimals the dot is refused too, so "1.5" becomes "15".
        assertEquals("15", price.text.toString())
        until { items(view).size == 1 }
        // The total is written with the yen sign and no decimals.
        assertEquals("Total: ¥150", view.binding!!.totalText.text)
    }
}
