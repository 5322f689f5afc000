/*
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener, which is not served on Maven
 * Central: MobileAds' stand-in calls it as soon as it is asked to initialize.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
