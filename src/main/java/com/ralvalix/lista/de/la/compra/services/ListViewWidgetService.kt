/*
 * Widget service that gives each request a ListViewWidgetFactory built from the application
 * context and the request's intent.
 */
package com.ralvalix.lista.de.la.compra.services

import android.content.Intent
import android.widget.RemoteViewsService
import com.ralvalix.lista.de.la.compra.widgets.ListViewWidgetFactory

class ListViewWidgetService : RemoteViewsService() {

	override fun onGetViewFactory(intent: Intent): ListViewWidgetFactory {
		return ListViewWidgetFactory(applicationContext, intent)
	}
}
