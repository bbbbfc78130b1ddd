// Stand-in for the Google Mobile Ads SDK, which no registry here serves: video options have
// nothing to apply to, since no ad is ever served.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
