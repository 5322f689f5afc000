/*
 * Sends Widget's receiver the system's update and delete broadcasts and checks the list id stored
 * for a widget in WidgetPrefs under msg_ plus the widget id, which is dropped when its list no
 * longer exists or its widget is deleted.
 */
package com.ralvalix.lista.de.la.compra.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.Widget
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What becomes of a widget's stored list choice, through Widget's provider. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
	private val app = RuntimeEnvironment.getApplication() as ShoppingListsApplication
	private val repository = app.di.direct.instance<ShoppingListsRepository>()
	/**
	 * Robolectric's shadow of AppWidgetManager, which hosts the widgets this test creates and
	 * keeps the views they draw.
	 */
	private val widgets = shadowOf(AppWidgetManager.getInstance(app))
	private val widgetPrefs = app.getSharedPreferences("WidgetPrefs", 0)

	@Test
	fun theStoredChoiceGoesWithItsListOrItsWidget() = runBlocking {
		val widgetId = widgets.createWidget(Widget::class.java, R.layout.widget)
		// Saving and then deleting a list gives an id that no list has.
		val gone = repository.saveShoppingList(ShoppingList("Casa", 0xFF43A047.toInt()))
		repository.deleteShoppingList(repository.findShoppingList(gone)!!)
		// commit writes at once, so the provider reads this choice on the next broadcast.
		widgetPrefs.edit().putString("msg_$widgetId", "$gone").commit()

		// A widget whose list was deleted forgets it and draws as the older version does.
		app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, Widget::class.java))
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
		// The update reads the list off the main thread; waitUntil and text, from WidgetTest's
		// file in this package, turn the looper until the title shows the no-lists text.
		waitUntil { widgets.text(widgetId, R.id.tituloListaWidget) == app.getString(R.string.noListas) }
		assertNull(widgetPrefs.getString("msg_$widgetId", null))

		// Deleting a widget drops its choice.
		widgetPrefs.edit().putString("msg_$widgetId", "1").commit()
		app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(ComponentName(app, Widget::class.java))
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
		// The delete broadcast is handled on the main looper, so idling it runs the provider
		// before the check.
		shadowOf(Looper.getMainLooper()).idle()
		assertNull(widgetPrefs.getString("msg_$widgetId", null))
	}
}
