// Stand-in for the ad SDK's ad request, used by the banner and the interstitial; the ad service is
// not rebuilt, and a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
