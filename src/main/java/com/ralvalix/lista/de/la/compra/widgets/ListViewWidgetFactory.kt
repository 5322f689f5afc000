/*
 * The rows of the home-screen widget's list: one per item of the widget's shopping list, in the
 * list's order, at the font size the user chose for the widget; marked items are struck through
 * and greyed. The intent (see Widget.updateAppWidget) names the list and the size.
 */
package com.ralvalix.lista.de.la.compra.widgets

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.ralvalix.lista.de.la.compra.R
import com.ralvalix.lista.de.la.compra.data.shoppinglists.ShoppingListsRepository
import com.ralvalix.lista.de.la.compra.data.shoppinglists.models.Item
import kotlinx.coroutines.runBlocking
import org.kodein.di.DIAware
import org.kodein.di.instance

class ListViewWidgetFactory(private val context: Context, intent: Intent) :
	RemoteViewsService.RemoteViewsFactory, DIAware {

	companion object {
		const val EXTRA_SHOPPING_LIST_ID = "shoppingListId"
		const val EXTRA_FONT_SIZE = "fontSize"
	}

	override val di by lazy { (context.applicationContext as DIAware).di }

	private val shoppingListsRepository: ShoppingListsRepository by instance()

	private val shoppingListId = intent.getLongExtra(EXTRA_SHOPPING_LIST_ID, 0L)

	// UserConfigRepository.getFontSizeInWidget: 0 normal, 1 small, 2 big.
	private val textSize = when (intent.getIntExtra(EXTRA_FONT_SIZE, 0)) {
		1 -> 12f
		2 -> 18f
		else -> 14f
	}

	private var items: List<Item> = emptyList()

	override fun onCreate() {}

	// The host calls it off the main thread, first after onCreate and then after each
	// notifyAppWidgetViewDataChanged; a deleted list leaves no rows.
	override fun onDataSetChanged() {
		items = runBlocking { shoppingListsRepository.findShoppingList(shoppingListId) }?.items ?: emptyList()
	}

	override fun onDestroy() {
		items = emptyList()
	}

	override fun getCount() = items.size

	override fun getViewAt(position: Int): RemoteViews {
		val item = items[position]
		val name = SpannableString(item.name)
		if (item.marked) {
			name.setSpan(StrikethroughSpan(), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		val row = RemoteViews(context.packageName, R.layout.widget_shopping_list_item)
		row.setTextViewText(R.id.widget_item_name, name)
		row.setTextViewTextSize(R.id.widget_item_name, TypedValue.COMPLEX_UNIT_SP, textSize)
		row.setTextColor(R.id.widget_item_name, if (item.marked) Color.GRAY else Color.DKGRAY)
		// A tap on a row opens the list too, through the widget's template intent.
		row.setOnClickFillInIntent(R.id.widget_item_name, Intent())
		return row
	}

	override fun getLoadingView(): RemoteViews? = null

	override fun getViewTypeCount() = 1

	override fun getItemId(position: Int) = items[position].id

	override fun hasStableIds() = true
}
