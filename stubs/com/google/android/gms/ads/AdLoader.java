// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no native ad is ever
// served. Every load reports onAdFailedToLoad to the AdListener, posted to the main looper;
// isLoading() is true only while a load is pending.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader extends NoFillLoader {

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private AdListener listener;

        /**
         * The context and ad unit are ignored here; the SDK ties the loader to both.
         */
        public Builder(Context context, String adUnitId) {
        }

        // Never called back: no ad loads.
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
