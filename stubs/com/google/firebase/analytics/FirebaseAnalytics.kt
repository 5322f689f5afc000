/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served on Maven
 * Central): events are written to the log and sent nowhere.
 */
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {

	object Event {
		const val SCREEN_VIEW = "screen_view"
	}

	object Param {
		const val SCREEN_NAME = "screen_name"
	}

	fun logEvent(name: String, params: Bundle?) {
		Log.d("FirebaseAnalytics", "$name $params")
	}

	companion object {
		internal val instance = FirebaseAnalytics()
	}
}

class ParametersBuilder {
	val bundle = Bundle()

	fun param(key: String, value: String) = bundle.putString(key, value)
}

val Firebase.analytics: FirebaseAnalytics
	get() = FirebaseAnalytics.instance

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) =
	logEvent(name, ParametersBuilder().apply(block).bundle)
