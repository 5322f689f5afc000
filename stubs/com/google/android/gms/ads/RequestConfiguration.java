/*
 * Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads), which is not
 * served on Maven Central: it only holds the values the app sets.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds test device ids and a maximum ad content rating, set only through Builder, which copies
 * the id list; toBuilder copies both back.
 */
public class RequestConfiguration {
	public static final String MAX_AD_CONTENT_RATING_G = "G";

	private final List<String> testDeviceIds;
	private final String maxAdContentRating;

	private RequestConfiguration(List<String> testDeviceIds, String maxAdContentRating) {
		this.testDeviceIds = testDeviceIds;
		this.maxAdContentRating = maxAdContentRating;
	}

	public List<String> getTestDeviceIds() {
		return testDeviceIds;
	}

	public String getMaxAdContentRating() {
		return maxAdContentRating;
	}

	public Builder toBuilder() {
		return new Builder().setTestDeviceIds(testDeviceIds).setMaxAdContentRating(maxAdContentRating);
	}

	public static class Builder {
		private List<String> testDeviceIds = new ArrayList<>();
		private String maxAdContentRating = "";

		public Builder setTestDeviceIds(List<String> testDeviceIds) {
			this.testDeviceIds = new ArrayList<>(testDeviceIds);
			return this;
		}

		public Builder setMaxAdContentRating(String maxAdContentRating) {
			this.maxAdContentRating = maxAdContentRating;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(testDeviceIds, maxAdContentRating);
		}
	}
}
