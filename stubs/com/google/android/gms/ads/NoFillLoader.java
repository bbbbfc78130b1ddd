// Stand-in for the Google Mobile Ads SDK, which no registry here serves: what an interstitial and
// an ad loader share. Every load reports onAdFailedToLoad to the listener, posted to the main
// looper; isLoading() is true only while a load is pending.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

abstract class NoFillLoader {
    AdListener listener;
    private int pending;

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

    public boolean isLoading() {
        return pending > 0;
    }
}
