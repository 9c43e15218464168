// Stand-in for the mobile ads SDK's AdListener (an ad service, not rebuilt here): the callbacks
// that MobileAdsControl overrides, doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
