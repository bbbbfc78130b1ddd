/*
 * Static helpers shared by the screens. One interstitial is kept in a static field and replaced by
 * each loadInterstitial call. Views are sized from a 1080x1920 design using the screen size that
 * getHeightAndWidth caches in static fields.
 */
package com.zalnorix.myphotoiconchanger;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.InterstitialAd;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;

/**
 * The shared preloaded interstitial, and sizing from a 1080x1920 design.
 */
public class ResizeHelper {

    // Preloaded once and shown by whichever screen is ready first; that screen reloads it.
    public static InterstitialAd interstitialAd;

    // Screen size read by getHeightAndWidth, used by setSize.
    static int width, height;

    public static void loadInterstitial(Context context) {
        // Each call builds a new ad object, so a screen that reloads replaces the ad that every
        // other screen sees.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_preload);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(context));
    }

    /**
     * Must run before setSize.
     */
    public static void getHeightAndWidth(Context context) {
        // Full display pixels. Until this runs, width and height are 0 and setSize makes every
        // view 0 by 0.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sizes a view given in a 1080x1920 design on its own layout params. With keepRatio the height
     * is scaled like the width, so the design's shape is kept (the 332x332 buttons stay square on
     * any screen); otherwise it is scaled from the 1920 design height.
     */
    public static void setSize(View view, int w, int h, boolean keepRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Integer math that multiplies first: on a 720-pixel-wide screen a design width of 332
        // gives 332*720/1080 = 221 pixels, truncated from 221.3.
        params.width = w * width / 1080;
        params.height = keepRatio ? h * width / 1080 : h * height / 1920;
        view.setLayoutParams(params);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi over DENSITY_DEFAULT (160) is the scale, so at 320 dpi, 10 dp gives 20
        // pixels.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
