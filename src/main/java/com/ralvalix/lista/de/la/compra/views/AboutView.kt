/*
 * Shows the About screen as a wide, untitled dialog. Its layout is bound to AboutModel, and its
 * text can open links. It fills in BaseDialogFragment's hooks for the model class, layout, view setup
 * and binding. Each resume logs a screen view to Firebase Analytics.
 */
package com.ralvalix.lista.de.la.compra.views

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import com.ralvalix.lista.de.la.compra.base.BaseDialogFragment
import com.ralvalix.lista.de.la.compra.databinding.AboutViewBinding
import com.ralvalix.lista.de.la.compra.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.ralvalix.lista.de.la.compra.viewmodels.AboutModel

class AboutView : BaseDialogFragment<AboutModel, AboutViewBinding>() {
	private lateinit var firebaseAnalytics: FirebaseAnalytics
	override val viewModelClass = AboutModel::class.java
	override val layoutId = R.layout.about_view

	override fun onCreate(savedInstanceState: Bundle?) {
		// The style is set before super.onCreate so it is in place when the dialog is built.
		this.setStyle(STYLE_NO_TITLE, R.style.WideDialogStyle)
		super.onCreate(savedInstanceState)
		this.firebaseAnalytics = Firebase.analytics
	}

	override fun setupViews(root: View) {
		// LinkMovementMethod makes link spans in the text respond to taps.
		binding?.aboutText?.movementMethod = LinkMovementMethod.getInstance()
	}

	override fun bindViewModel(binding: AboutViewBinding?) {
		binding?.setModel(viewModel)
	}

	override fun onResume() {
		super.onResume()

		// Log the screen interaction in Firebase:
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
			param(FirebaseAnalytics.Param.SCREEN_NAME, "About")
		}
	}
}
