// Stand-in for ConsentSDK, which no registry here serves: a plain stand-in for the consent
// service. There is no location service here, so no user counts as within the EEA; the consent
// dialog is a real Android Dialog that is never shown.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    /**
     * Always a request with no extras, unlike the library, which reads the stored consent choice
     * here.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    // Answers on the main looper, as the consent service would after its look-up: not in the EEA.
    public void checkConsent(ConsentCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false));
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        // Made by build(); callers dismiss it once consent is answered.
        public static Dialog dialog;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The argument is ignored in this stub; the library keeps it for its consent look-up.
         */
        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            dialog = new Dialog(context);
            return new ConsentSDK();
        }
    }
}
