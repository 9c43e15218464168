package com.valmeren.mp3flashv2.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmeren.mp3flashv2.App;

/**
 * Keeps the chosen play type in the default preferences: -1 none chosen, 0 detect, 1 local.
 */
public class TypePlayUtils {

    private static SharedPreferences typePlayPref;

    public static void setTypePlay(int typePlay) {
        typePlayPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        typePlayPref.edit().putInt("type_play", typePlay).apply();
    }

    public static int getTypePlay() {
        typePlayPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Defaults to -1, so nothing counts as chosen until a type is set.
        return typePlayPref.getInt("type_play", -1);
    }
}
