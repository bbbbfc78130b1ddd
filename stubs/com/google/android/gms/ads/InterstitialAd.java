// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is ever served.
// Every load reports onAdFailedToLoad to the listener, posted to the main looper; isLoaded() is
// always false and isLoading() is true only while a load is pending.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private int pending;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        pending++;
        new Handler(Looper.getMainLooper()).post(() -> {
            pending--;
            // The listener set last gets the answer, as callers that swap listeners expect.
            if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
