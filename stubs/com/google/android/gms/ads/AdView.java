/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (not served on Maven Central):
 * a banner that, once loaded, shows a plain grey placeholder of its AdSize with the text "Anuncio".
 * It sends no request and reaches no network; destroy() takes the placeholder away.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdSize adSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		removeAllViews();
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Anuncio");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.rgb(0x39, 0x39, 0x39));
		placeholder.setBackgroundColor(Color.rgb(0xDA, 0xDA, 0xDA));
		addView(placeholder, new LayoutParams((int) (adSize.getWidth() * density + 0.5f), (int) (adSize.getHeight() * density + 0.5f)));
	}

	public void destroy() {
		removeAllViews();
	}
}
