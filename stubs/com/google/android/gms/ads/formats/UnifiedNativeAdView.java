// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a FrameLayout that holds
// the asset views given to it; no ad is ever served into it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView, bodyView, callToActionView, iconView, starRatingView, advertiserView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plain holders; the SDK also registers each asset view with the ad for clicks.
     */
    public void setMediaView(MediaView view) { mediaView = view; }
    public MediaView getMediaView() { return mediaView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public View getAdvertiserView() { return advertiserView; }

    // Clicks and impressions would be tracked here; with no ad served there is nothing to track.
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
