// Stand-in for the Google Mobile Ads SDK, which no registry here serves: never called, since no
// full-screen ad is ever served.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
