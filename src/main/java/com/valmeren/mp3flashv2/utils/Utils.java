package com.valmeren.mp3flashv2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: time, size and date texts, dp conversion, the store
 * intents and removing song files.
 */
public class Utils {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * Seconds as "mm:ss", for example 75 gives "01:15" and 0 gives "00:00".
     */
    public static String convertTimes(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Bytes as a readable size with one decimal: KB below 1 MB, MB from there on.
     */
    public static String getSize(int bytes) {
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /**
     * Seconds since the epoch as "yyyy-MM-dd HH:mm:ss", so comparing two texts as strings gives
     * their order in time.
     */
    public static String getDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    public static void shareLinkApp(String packageName, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_LINK + packageName);
        activity.startActivity(Intent.createChooser(share, "Share app"));
    }

    public static void rateApp(String packageName, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + packageName)));
    }

    /**
     * Deletes the song file and its row in the MediaStore audio table.
     */
    public static void removeAudioFromGallery(String path, Context context) {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
        new File(path).delete();
    }

    /**
     * Deletes the song's copy inside its playlist folder; the original song is not touched.
     */
    public static void removeAudioFromPlaylist(String path) {
        new File(path).delete();
    }
}
