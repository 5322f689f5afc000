/*
 * Stand-in for Firebase's older Kotlin entry point (com.google.firebase:firebase-common-ktx, not
 * served on Maven Central): the object the ktx analytics extension hangs from.
 */
package com.google.firebase.ktx

object Firebase
