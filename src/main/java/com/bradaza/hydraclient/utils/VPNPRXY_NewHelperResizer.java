/*
 * Converts a view's design-pixel width and height to device pixels, using the ratio of the real
 * screen to a 1080x1920 design.
 */
package com.bradaza.hydraclient.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from a 1080x1920 design to the real screen.
 */
public class VPNPRXY_NewHelperResizer {

    /**
     * Sets the view's own layout params, so the view must already sit in a parent (or have params).
     * Multiplying before dividing keeps integer precision.
     */
    public static void setHeightWidth(Context context, View view, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: width 540 on a 720-pixel-wide screen gives 540*720/1080 = 360 pixels.
        params.width = width * metrics.widthPixels / 1080;
        params.height = height * metrics.heightPixels / 1920;
        view.setLayoutParams(params);
    }
}
