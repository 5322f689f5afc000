package com.ralvalix.lista.de.la.compra.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ListView
import android.widget.RemoteViewsAdapter
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.ShoppingListsApplication
import com.ralvalix.lista.de.la.compra.Widget
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.ShoppingList
import com.ralvalix.lista.de.la.compra.services.ListViewWidgetService
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowAppWidgetManager
import org.xmlpull.v1.XmlPullParser
import java.time.Duration

// Widgets draw once their list is read off the main thread; tests turn the main looper meanwhile.
internal fun waitUntil(condition: () -> Boolean) {
	val deadline = System.currentTimeMillis() + 20_000
	while (!condition()) {
		assertTrue("timed out", System.currentTimeMillis() < deadline)
		shadowOf(Looper.getMainLooper()).idle()
		Thread.sleep(20)
	}
}

internal fun ShadowAppWidgetManager.text(widgetId: Int, viewId: Int) =
	getViewFor(widgetId).findViewById<TextView>(viewId)?.text?.toString()

/**
 * The home-screen widget as a host adds it for Widget's provider, configured through the
 * activity its provider info names.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
	private val app = RuntimeEnvironment.getApplication() as ShoppingListsApplication
	private val repository = app.di.direct.instance<ShoppingListsRepository>()
	// Robolectric reapplies an update to a view outside its host view, where RemoteViews leaves the
	// list's adapter as it was; this host draws each update anew.
	private val widgets = shadowOf(AppWidgetManager.getInstance(app)).apply { setAlwaysRecreateViewsDuringUpdate(true) }
	private val widgetPrefs = app.getSharedPreferences("WidgetPrefs", 0)

	// What the settings screen writes for the widget's font size (0 normal, 1 small, 2 big).
	private fun setFontSize(size: Int) =
		app.getSharedPreferences("com.ralvalix.lista.de.la.compra.USER_CONFIG", 0).edit()
			.putString("fontSizeInAppWidget", "$size").commit()

	// The rows a host gets for the widget's list: the factory ListViewWidgetService gives for the
	// intent the widget holds, run as the host runs it.
	private fun rows(widgetId: Int): List<TextView> {
		val list = widgets.getViewFor(widgetId).requireViewById<ListView>(R.id.widget_list_view)
		val intent = (list.adapter as RemoteViewsAdapter).remoteViewsServiceIntent
		val factory = Robolectric.setupService(ListViewWidgetService::class.java).onGetViewFactory(intent)
		factory.onCreate()
		factory.onDataSetChanged()
		return (0 until factory.count).map { factory.getViewAt(it).apply(app, list) as TextView }
	}

	// The configure activity named by the provider info of Widget's receiver.
	private fun configureActivity(): String {
		val receiver = app.packageManager.getReceiverInfo(ComponentName(app, Widget::class.java), PackageManager.GET_META_DATA)
		val xml = receiver.loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
		while (xml.next() != XmlPullParser.START_TAG) {}
		return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")
	}

	@Test
	fun widgetConfigPicksAListAndTheWidgetShowsItUntilTheAppGoesToTheBackground() = runBlocking {
		val casa = repository.saveShoppingList(ShoppingList("Casa", 0xFF43A047.toInt(), items = listOf(Item("Pan"), Item("Sal", marked = true))))
		repository.saveShoppingList(ShoppingList("Oficina", 0xFF1E88E5.toInt()))
		setFontSize(1)
		// The system starts the manifest's providers, lifecycle-process's among them.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
		val widgetId = widgets.createWidget(Widget::class.java, R.layout.widget)

		val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(ComponentName(app, configureActivity()))
		assertEquals(configure.component!!.className, app.packageManager.resolveActivity(configure, 0)!!.activityInfo.name)
		val controller = Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(configure.component!!.className)
			.asSubclass(Activity::class.java), configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup()
		val screen = controller.get()
		val lists = screen.requireViewById<RecyclerView>(R.id.lists_recycler_view)
		waitUntil { lists.childCount == 2 }
		assertEquals(listOf("Casa", "Oficina"), (0..1).map { (lists.getChildAt(it) as TextView).text.toString() })

		// Save with no list picked does nothing.
		screen.requireViewById<View>(R.id.save_button).performClick()
		assertFalse(screen.isFinishing)
		assertNull(widgetPrefs.getString("msg_$widgetId", null))

		lists.getChildAt(0).performClick()
		screen.requireViewById<View>(R.id.save_button).performClick()
		assertEquals("$casa", widgetPrefs.getString("msg_$widgetId", null))
		assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
		assertEquals(widgetId, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
		assertTrue(screen.isFinishing)
		waitUntil { widgets.text(widgetId, R.id.widget_title) == "Casa" }
		val drawn = rows(widgetId)
		assertEquals(listOf("Pan", "Sal"), drawn.map { it.text.toString() })
		assertEquals(listOf(0, 1), drawn.map { (it.text as Spanned).getSpans(0, it.length(), StrikethroughSpan::class.java).size })
		assertEquals(listOf(12f, 12f), drawn.map { it.textSize })

		// A tap opens MainActivity on the list.
		widgets.getViewFor(widgetId).requireViewById<View>(R.id.widget_layout).performClick()
		val opened = shadowOf(app).nextStartedActivity
		assertEquals("com.ralvalix.lista.de.la.compra.MainActivity", opened.component!!.className)
		assertEquals(casa, opened.getLongExtra("shoppingListToOpen", 0L))

		// An item added and a bigger font show once the app goes to the background.
		repository.saveItem(Item("Leche", shoppingListId = casa))
		setFontSize(2)
		controller.pause().stop().destroy()
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
		waitUntil { rows(widgetId).map { it.text.toString() to it.textSize } == listOf("Pan" to 18f, "Sal" to 18f, "Leche" to 18f) }
	}
}
