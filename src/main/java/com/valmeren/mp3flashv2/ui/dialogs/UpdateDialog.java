/*
 * Shows a two-button alert: Update opens this app's own store page through Utils.rateApp with the
 * activity's package name, and Later only closes the alert.
 */
package com.valmeren.mp3flashv2.ui.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.valmeren.mp3flashv2.utils.Utils;

/**
 * Offers a newer version of the app through its store page.
 */
public class UpdateDialog {
    private final Activity activity;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds and shows a new alert; no reference is kept, so this class cannot dismiss
     * it later.
     */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("A new version of the app is available.")
                .setPositiveButton("Update", (dialog, which) -> Utils.rateApp(activity.getPackageName(), activity))
                .setNegativeButton("Later", null)
                .show();
    }
}
