// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the error every load
// reports, since no ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    // The one answer of this stand-in: no fill.
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No ad to show.", "com.google.android.gms.ads");

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
