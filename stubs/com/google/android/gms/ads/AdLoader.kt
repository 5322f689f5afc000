/*
 * Stand-in for Google Mobile Ads' native ad loading (com.google.android.gms:play-services-ads, not
 * served on Maven Central): AdLoader, AdListener and LoadAdError. Each request loads, on the main
 * looper, a plain native ad with a headline and a button; nothing is fetched.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(private val onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener?) {

	class Builder(context: Context, adUnitId: String) {
		private var onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener? = null

		fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onNativeAdLoaded = listener }

		fun withAdListener(listener: AdListener) = this

		fun withNativeAdOptions(options: NativeAdOptions) = this

		fun build() = AdLoader(onNativeAdLoaded)
	}

	fun loadAd(adRequest: AdRequest) {
		Handler(Looper.getMainLooper()).post {
			onNativeAdLoaded?.onNativeAdLoaded(NativeAd("Anuncio de prueba", "Abrir", "Anunciante", null, null))
		}
	}
}

abstract class AdListener {
	open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class LoadAdError(val code: Int, val message: String)
