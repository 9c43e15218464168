package com.valmeren.mp3flashv2.widgets.visualizer;

import android.preference.PreferenceManager;

import com.valmeren.mp3flashv2.App;

/**
 * The chosen visualizer, kept in the default preferences: 0 default image, 1 square bars,
 * 2 circle bars, 3 smooth circle bars.
 */
public class VisualType {
    private static final String KEY_TYPE_VISUAL = "type_visual";

    public static int getTypeVisual() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getInt(KEY_TYPE_VISUAL, 0);
    }

    public static void setTypeVisual(int typeVisual) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit().putInt(KEY_TYPE_VISUAL, typeVisual).apply();
    }
}
