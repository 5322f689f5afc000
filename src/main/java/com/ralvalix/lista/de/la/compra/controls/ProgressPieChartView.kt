/*
 * Draws a ring with a filled pie wedge over it, starting at the top and sweeping clockwise in
 * proportion to progress out of maxProgress. Each of the three properties asks for a redraw only
 * when its value changes. XML attributes are read once at construction through those same setters.
 */
package com.ralvalix.lista.de.la.compra.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import com.ralvalix.lista.de.la.compra.R

class ProgressPieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : View(context, attrs, defStyleAttr, defStyleRes) {
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	var progress = 0
		set(value) {
			if (value != field) {
				field = value
				postInvalidateOnAnimation()
			}
		}
	var maxProgress = 1
		set(value) {
			if (value != field) {
				field = value
				postInvalidateOnAnimation()
			}
		}
	var chartColor = 0
		set(value) {
			if (value != field) {
				field = value
				postInvalidateOnAnimation()
			}
		}

	init {
		if (attrs != null) {
			// Any attribute missing in XML keeps the property's current default.
			val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ProgressPieChartView, defStyleAttr, defStyleRes)
			try {
				this.progress = attributes.getInteger(R.styleable.ProgressPieChartView_progress, this.progress)
				this.maxProgress = attributes.getInteger(R.styleable.ProgressPieChartView_maxProgress, this.maxProgress)
				this.chartColor = attributes.getColor(R.styleable.ProgressPieChartView_chartColor, this.chartColor)
			} finally {
				// Recycling in finally returns the TypedArray even if a read throws.
				attributes.recycle()
			}
		}
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val centerX = width / 2f
		val centerY = height / 2f
		// The radius is the smaller half-size; for example, a 200x100 view gives centre (100, 50),
		// radius 50 and a stroke of 6.
		val smallestDimensionRadius = min(centerX, centerY)
		val circleThickness = smallestDimensionRadius * 0.12F

		// Draw the circle border:
		paint.color = this.chartColor
		paint.style = Paint.Style.STROKE
		paint.strokeWidth = circleThickness
		// Insetting by half the stroke keeps the ring inside the bounds: 50 - 3 = 47, so the outer
		// edge lands at 50.
		canvas.drawCircle(centerX, centerY, smallestDimensionRadius - circleThickness / 2, paint)

		if (progress > 0) {
			// Draw the pie chart:
			val pieChartSweepAngle = (progress.toFloat() / maxProgress) * 360f
			paint.style = Paint.Style.FILL
			// The wedge fills the ring's square, centred like the ring.
			canvas.drawArc(centerX - smallestDimensionRadius, centerY - smallestDimensionRadius, centerX + smallestDimensionRadius, centerY + smallestDimensionRadius, -90F, pieChartSweepAngle, true, paint)
		}
	}
}
