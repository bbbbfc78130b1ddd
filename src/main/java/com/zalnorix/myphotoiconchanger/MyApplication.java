/*
 * Keeps one app open ad for the whole process. AppOpenAdManager.loadAd either fills the manager's
 * ad slot or raises its failure flag. showAdIfAvailable takes the ad out of that slot, shows it,
 * and calls the listener once the ad is gone. The static needToShow is shared state that is true
 * from just before show until either ad callback runs. The manager is built in onCreate after the
 * superclass setup, so it exists before any activity can ask for it.
 */
package com.zalnorix.myphotoiconchanger;

import android.app.Activity;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bradaza.hydraclient.VPNPRXY_MainApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;

/**
 * The app's Application. It extends the VPN module's one, whose prefs the login dialog reads, and
 * holds the splash's app open ad.
 */
public class MyApplication extends VPNPRXY_MainApplication {

    // True while a full screen ad is on screen.
    public static boolean needToShow;

    /**
     * One manager per process, made in onCreate and used both by loaders and by showAdIfAvailable.
     */
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Shows a loaded app open ad and calls the listener once it is dismissed or fails to show; with
     * no ad loaded the listener is called at once. An ad is shown only once.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        // Reads the slot directly; a null slot means nothing loaded yet or the ad was already
        // taken.
        AppOpenAd ad = appOpenAdManager.appOpenAd;
        if (ad == null) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        // Emptied before showing, so a second call, or a poll of isAdAvailable, never sees an ad
        // that is already used.
        appOpenAdManager.appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                needToShow = false;
                onShowAdCompleteListener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is handled like a dismissal, so the caller always gets exactly one
                // completion call.
                needToShow = false;
                onShowAdCompleteListener.onShowAdComplete();
            }
        });
        // Set just before show and reset by both callbacks, so it covers the whole time the ad may
        // be on screen.
        needToShow = true;
        ad.show(activity);
    }

    /**
     * Loads the app open ad the splash waits for; the splash polls isAdAvailable and
     * isFaildLoadingAd.
     */
    public class AppOpenAdManager {

        /**
         * Filled only by the load callback and emptied only by showAdIfAvailable.
         */
        private AppOpenAd appOpenAd;
        // Set when a load fails; the splash clears it once it has moved on.
        public boolean isFaildLoadingAd;

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        public void loadAd(Context context) {
            // The load is asynchronous, so the result lands in the slot or the flag later, and
            // callers have to poll for it.
            AppOpenAd.load(context, COM_ZALNORIX_SplashActivity.appopen, ConsentSDK.getAdRequest(context),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // A success never clears isFaildLoadingAd, and a failure never clears
                            // an ad that is already loaded, so after repeated loads both can be
                            // true at once.
                            appOpenAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isFaildLoadingAd = true;
                        }
                    });
        }
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
