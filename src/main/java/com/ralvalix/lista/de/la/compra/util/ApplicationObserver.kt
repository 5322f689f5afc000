/*
 * Lifecycle observer that broadcasts an app-widget update each time its owner stops.
 */
package com.ralvalix.lista.de.la.compra.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ApplicationObserver(private val context: Context) : DefaultLifecycleObserver {

	override fun onStop(owner: LifecycleOwner) {
		super.onStop(owner)
		updateWidget()
	}

	private fun updateWidget() {
		val intent = Intent()
		intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
		// Own package only: an implicit broadcast does not reach a receiver declared in the manifest.
		intent.setPackage(context.packageName)
		// Receivers can check this boolean extra to tell this update apart from others.
		intent.putExtra("widget_should_update_key", true)
		context.sendBroadcast(intent)
	}
}
