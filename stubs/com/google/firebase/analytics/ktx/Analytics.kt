/*
 * Stand-in for Firebase Analytics' older Kotlin extensions (firebase-analytics-ktx, not served on
 * Maven Central): the same analytics as the plain package, which logs and sends nothing.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.analytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
	get() = com.google.firebase.Firebase.analytics

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) =
	logEvent(name, ParametersBuilder().apply(block).bundle)
