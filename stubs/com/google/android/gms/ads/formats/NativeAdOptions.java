// Stand-in for the Google Mobile Ads SDK, which no registry here serves: options for native ads,
// which have nothing to apply to, since no ad is ever served.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
