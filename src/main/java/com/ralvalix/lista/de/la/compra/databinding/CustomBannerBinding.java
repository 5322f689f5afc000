/*
 * Fills a native ad's layout from a NativeAd: setAd stores the ad and schedules a rebind, and
 * executeBindings copies the headline, the call to action, either the store or the advertiser, and
 * the star rating into the views. The layout's root view is itself the NativeAdView.
 */
package com.ralvalix.lista.de.la.compra.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralvalix.lista.de.la.compra.R;
import com.ralvalix.lista.de.la.compra.util.UtilsKt;

/**
 * Binding of custom_banner: a native ad's headline, button, store or advertiser, and rating.
 */
public class CustomBannerBinding extends ViewDataBinding {
  @NonNull
  public final TextView adBadge;
  @NonNull
  public final Button callToActionButton;
  @NonNull
  public final TextView headline;
  @NonNull
  public final NativeAdView nativeAdView;
  @NonNull
  public final TextView secondaryText;
  @NonNull
  public final RatingBar starRating;

  @Nullable
  private NativeAd mAd;

  public CustomBannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.adBadge = root.findViewById(R.id.ad_badge);
    this.callToActionButton = root.findViewById(R.id.call_to_action_button);
    this.headline = root.findViewById(R.id.headline);
    // The layout's root must be a NativeAdView; any other root fails this cast.
    this.nativeAdView = (NativeAdView) root;
    this.secondaryText = root.findViewById(R.id.secondary_text);
    this.starRating = root.findViewById(R.id.star_rating);
  }

  public void setAd(@Nullable NativeAd ad) {
    this.mAd = ad;
    requestRebind();
  }

  @Nullable
  public NativeAd getAd() {
    return mAd;
  }

  @Override
  protected void executeBindings() {
    NativeAd ad = mAd;
    // Without an ad the views keep their previous contents.
    if (ad == null) {
      return;
    }
    headline.setText(ad.getHeadline());
    callToActionButton.setText(ad.getCallToAction());
    // UtilsKt.shouldShowStore picks which of the two texts fills the single secondary line.
    secondaryText.setText(UtilsKt.shouldShowStore(ad) ? ad.getStore() : ad.getAdvertiser());
    Double rating = ad.getStarRating();
    // A missing or non-positive rating hides the bar: 4.5 shows the bar at 4.5 stars, while null
    // hides it and sets it to 0.
    starRating.setVisibility(rating != null && rating > 0 ? View.VISIBLE : View.GONE);
    starRating.setRating(rating != null ? rating.floatValue() : 0f);
  }
}
