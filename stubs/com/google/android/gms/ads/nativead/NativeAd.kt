/*
 * Stand-in for Google Mobile Ads' native ads (com.google.android.gms:play-services-ads, not served
 * on Maven Central): NativeAd with the assets the banner shows, NativeAdOptions, and NativeAdView,
 * a frame that is told which of its views show which asset.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd internal constructor(
	val headline: String?,
	val callToAction: String?,
	val advertiser: String?,
	val store: String?,
	val starRating: Double?,
) {
	fun interface OnNativeAdLoadedListener {
		fun onNativeAdLoaded(nativeAd: NativeAd)
	}

	fun destroy() {}
}

class NativeAdOptions private constructor() {
	class Builder {
		fun build() = NativeAdOptions()
	}
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
	var headlineView: View? = null
	var callToActionView: View? = null
	var advertiserView: View? = null
	var storeView: View? = null
	var starRatingView: View? = null

	fun setNativeAd(nativeAd: NativeAd) {}
}
