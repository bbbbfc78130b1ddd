// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the native ad type the
// code reads; no instance is ever made, since no ad is ever served.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd extends NativeAd {

    public abstract VideoController getVideoController();

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
