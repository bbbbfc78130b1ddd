// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the listener of
// interstitials and ad loaders. Only onAdFailedToLoad is ever called, since no ad is served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    // The default hands the code to the older int form, which the native ad loaders override.
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }
}
