/*
 * Callback that receives the exit banner AdView from addBannerExitAds.
 */
package com.valmeren.mp3flashv2.ads;

import com.google.android.gms.ads.AdView;

public interface OnLoadBanner {
    void onLoadBanner(AdView adView);
}
