// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner is an empty
// FrameLayout (so layouts and code can hold it); no ad is ever served into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, and loadAd checks nothing; the SDK throws if the size or unit is missing when
     * loadAd is called.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // No listener is set on banners, so a load has no one to tell that it failed.
    public void loadAd(AdRequest request) {
    }

    // Nothing was loaded, so there is nothing to release.
    public void destroy() {
    }
}
