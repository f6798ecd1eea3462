// Stand-in for the ad SDK's interstitial listener; the ad service is not rebuilt. InterstitialAd
// calls onAdClosed() when a shown ad is closed; the others are never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void p() {
    }
}
