/*
 * Stand-in for Firebase (com.google.firebase:firebase-common, not served on Maven Central): the
 * entry point that the analytics extension hangs from.
 */
package com.google.firebase

object Firebase
