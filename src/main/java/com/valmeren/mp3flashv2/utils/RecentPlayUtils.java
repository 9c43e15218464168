/*
 * Each setter and getter pair reads or writes one key of the default SharedPreferences (name,
 * artist, path, duration) through App.getApp(). Every call therefore needs App.onCreate to have
 * run first, or the context passed in is null.
 */
package com.valmeren.mp3flashv2.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmeren.mp3flashv2.App;

/**
 * Keeps the last played song in the default preferences so it can be preloaded at the next start.
 * The path reads "12" while nothing has been played; the duration is in seconds.
 */
public class RecentPlayUtils {

    /**
     * This is reassigned on every call instead of being set once, so no method relies on an
     * earlier call having filled it.
     */
    private static SharedPreferences recentPref;

    public static void setRecentPlayName(String name) {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // apply updates the in-memory values at once, so a getter called right after sees the new
        // name; the disk write happens later and reports no failure.
        recentPref.edit().putString("recent_play_name", name).apply();
    }

    public static String getRecentPlayName() {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Name and artist read as the empty string until they are first set.
        return recentPref.getString("recent_play_name", "");
    }

    public static void setRecentPlayArtist(String artist) {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        recentPref.edit().putString("recent_play_artist", artist).apply();
    }

    public static String getRecentPlayArtist() {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return recentPref.getString("recent_play_artist", "");
    }

    public static void setRecentPlayPath(String path) {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        recentPref.edit().putString("recent_play_path", path).apply();
    }

    public static String getRecentPlayPath() {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // "12" is the marker for "nothing played yet".
        return recentPref.getString("recent_play_path", "12");
    }

    public static void setRecentPlayDuration(int duration) {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // Stored as an int, so it reads back with getInt; it is 0 until the first set.
        recentPref.edit().putInt("recent_play_duration", duration).apply();
    }

    public static int getRecentPlayDuration() {
        recentPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return recentPref.getInt("recent_play_duration", 0);
    }
}
