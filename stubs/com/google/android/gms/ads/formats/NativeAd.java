// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the base of native ads,
// none of which is ever served.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
