package com.valmeren.mp3flashv2.ads;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The spinner that MobileAdsControl shows for the moment before an interstitial.
 */
public class AdsLoadingDialog extends ProgressDialog {

    public AdsLoadingDialog(Activity activity) {
        super(activity);
        setMessage("Loading ad...");
        setCancelable(false);
    }
}
