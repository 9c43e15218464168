package com.valmeren.mp3flashv2.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmeren.mp3flashv2.App;

/**
 * Keeps the song list order in the default preferences: 1 name A-Z, 2 name Z-A, 3 date modified.
 */
public class SortSongUtils {

    private static SharedPreferences sortPref;

    public static void setSort(int sort) {
        sortPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        sortPref.edit().putInt("sort_song", sort).apply();
    }

    public static int getSort() {
        sortPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Defaults to 1, so the list starts in A-Z order.
        return sortPref.getInt("sort_song", 1);
    }
}
