package com.valmeren.mp3flashv2.ads;

/**
 * Stand-in for the hook-up of the Flurry ad network (an ad service, not rebuilt here): there is
 * no network to register with, so both calls do nothing.
 */
public class FlurryAdsLoader {

    public static void getIDAds() {
    }

    public static void unregisterFlurry() {
    }
}
