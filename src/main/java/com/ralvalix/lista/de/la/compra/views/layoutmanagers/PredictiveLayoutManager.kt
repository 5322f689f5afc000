/*
 * Vertical linear layout manager that turns on predictive item animations for its RecyclerView.
 */
package com.ralvalix.lista.de.la.compra.views.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class PredictiveLayoutManager(context: Context) : LinearLayoutManager(context) {
	/**
	 * True makes RecyclerView run a pre-layout pass to animate items moving in or out.
	 */
	override fun supportsPredictiveItemAnimations(): Boolean {
		return true
	}
}
