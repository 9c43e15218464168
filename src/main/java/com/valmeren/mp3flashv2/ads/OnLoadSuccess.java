/*
 * Continuation after an interstitial; MobileAdsControl passes 0 for both arguments.
 */
package com.valmeren.mp3flashv2.ads;

public interface OnLoadSuccess {
    void onLoadSuccess(int delayTimer, int typeOpen);
}
