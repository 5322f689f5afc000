package com.ralvalix.lista.de.la.compra.util

import android.animation.ValueAnimator
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.doOnEnd
import com.google.android.gms.ads.nativead.NativeAd
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

object Utils {

    fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /**
     * The ISO 4217 code of the locale's currency. A locale without one gives the euro's code, or ""
     * when useDefault is false.
     */
    fun getCurrencyCode(locale: Locale, useDefault: Boolean): String =
        try {
            Currency.getInstance(locale)?.currencyCode
        } catch (exception: IllegalArgumentException) {
            null
        } ?: if (useDefault) "EUR" else ""

    /** The name of the locale's currency in the user's language, with its symbol: "Euro (€)". */
    fun getFormattedCurrencyName(locale: Locale): String {
        val currency = Currency.getInstance(getCurrencyCode(locale, true))
        val name = currency.getDisplayName(Locale.getDefault()).replaceFirstChar { it.titlecase(Locale.getDefault()) }
        return "$name (${currency.getSymbol(locale)})"
    }
}

/** Ad guidelines: the store shows only for an ad that names no advertiser. */
fun shouldShowStore(nativeAd: NativeAd) = !nativeAd.store.isNullOrEmpty() && nativeAd.advertiser.isNullOrEmpty()

/** Shows the view, growing it from no height to its own when animated. */
fun View.expand(animate: Boolean) {
    if (!animate) {
        visibility = View.VISIBLE
        return
    }
    measure(View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    animateHeight(0, measuredHeight) { layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT }
    visibility = View.VISIBLE
}

/** Hides the view, shrinking it to no height first when animated. */
fun View.collapse(animate: Boolean) {
    if (!animate) {
        visibility = View.GONE
        return
    }
    animateHeight(height, 0) {
        visibility = View.GONE
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

private fun View.animateHeight(from: Int, to: Int, onEnd: () -> Unit) {
    layoutParams.height = from
    requestLayout()
    ValueAnimator.ofInt(from, to).apply {
        duration = 250L
        addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            requestLayout()
        }
        doOnEnd { onEnd() }
    }.start()
}
