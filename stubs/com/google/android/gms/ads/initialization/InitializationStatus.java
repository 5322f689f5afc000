/*
 * Stand-in for Google Mobile Ads' InitializationStatus, which is not served on Maven Central: the
 * stand-in has no adapters to report on.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
