// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is ever served.
// Every load reports onAdFailedToLoad to the listener, posted to the main looper; isLoaded() is
// always false and isLoading() is true only while a load is pending.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends NoFillLoader {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
