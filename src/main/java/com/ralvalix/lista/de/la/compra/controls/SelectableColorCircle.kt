/*
 * Shows a coloured circle that can show a tick, built from an internal layout inflated into this
 * frame. Setting circleColor or displayTick pushes the change into the inner views once they
 * exist. When a click listener is set, the frame takes every touch for itself, so the whole circle
 * acts as one clickable.
 */
package com.ralvalix.lista.de.la.compra.controls

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ralvalix.lista.de.la.compra.R

class SelectableColorCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
	private var insideCircle: FrameLayout? = null
	private var tickView: ImageView? = null
	private var onClickListener: OnClickListener? = null
	var circleColor: Int = 0
		set(value) {
			if (value != field) {
				field = value
				// insideCircle is null until the layout is inflated at the end of init, so before
				// that only the field is stored, and init applies it once the view exists.
				insideCircle?.let { applyCircleColor(it, value) }
			}
		}
	var displayTick: Boolean = false
		set(value) {
			if (value != field) {
				field = value
				// INVISIBLE keeps the tick's space in the layout, so showing or hiding it does not
				// shift the circle.
				tickView?.visibility = if (value) VISIBLE else INVISIBLE
			}
		}

	init {
		if (attrs != null) {
			val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.SelectableColorCircle, defStyleAttr, defStyleRes)
			try {
				this.circleColor = attributes.getColor(R.styleable.SelectableColorCircle_circleColor, this.circleColor)
				this.displayTick = attributes.getBoolean(R.styleable.SelectableColorCircle_displayTick, this.displayTick)
			} finally {
				attributes.recycle()
			}
		}

		// Inflate the internal layout:
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// With attachToRoot true, the returned root is this frame itself.
		val root = inflater.inflate(R.layout.selectable_color_circle, this, true)
		insideCircle = root.findViewById(R.id.inside_circle)
		tickView = root.findViewById(R.id.inside_circle_tick)
		// The attributes were read before the inner views existed:
		insideCircle?.let { applyCircleColor(it, circleColor) }
		tickView?.visibility = if (displayTick) VISIBLE else INVISIBLE
	}

	private fun applyCircleColor(view: View, color: Int) {
		val drawable = ContextCompat.getDrawable(context, R.drawable.circle)
		// SRC_IN keeps the circle shape's alpha and replaces its colour with the chosen one.
		drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
		view.background = drawable
	}

	/**
	 * Returning true sends touches to this view's own handling, which runs the click listener,
	 * instead of to the children.
	 */
	override fun onInterceptTouchEvent(ev: MotionEvent) = this.onClickListener != null

	override fun setOnClickListener(l: OnClickListener?) {
		super.setOnClickListener(l)
		// Keeping the listener here lets onInterceptTouchEvent check whether one is set.
		this.onClickListener = l
	}
}
