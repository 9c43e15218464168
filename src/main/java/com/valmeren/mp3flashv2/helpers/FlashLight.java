/*
 * Turns the device torch on and off through the camera service, and stores two boolean settings in
 * the app's default shared preferences. init() lazily creates one instance, which looks up the
 * CameraManager once; both torch methods act on the first camera id the service lists. A static
 * flag records whether the torch is lit, and it changes only after setTorchMode returns without
 * throwing. The "is_flash" setting gates turning the torch on and defaults to true, while
 * "is_detect" defaults to false.
 */
package com.valmeren.mp3flashv2.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;

import com.valmeren.mp3flashv2.App;

public class FlashLight {

    private static FlashLight flashLight;
    private static boolean isEnabled;
    private static CameraManager cameraManager;
    private static SharedPreferences flashPref;

    /**
     * Later calls return the same object, so the camera service is fetched only on the first call.
     */
    public static FlashLight init() {
        if (flashLight == null) {
            flashLight = new FlashLight();
        }
        return flashLight;
    }

    @SuppressLint("NewApi")
    private FlashLight() {
        cameraManager = (CameraManager) App.getApp()
                .getSystemService(Context.CAMERA_SERVICE);
    }

    @SuppressLint("NewApi")
    public void enableFlashlight() {
        // If "is_flash" is false nothing happens, and isEnabled keeps its previous value.
        if (isFlash()) {
            try {
                // If the id list is empty, indexing it throws; the catch then leaves isEnabled
                // unchanged.
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], true);
                isEnabled = true;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isEnable() {
        return isEnabled;
    }

    @SuppressLint("NewApi")
    public void disableFlashlight() {
        // A torch left on goes off even after the "is_flash" preference was turned off.
        if (isFlash() || isEnabled) {
            try {
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], false);
                isEnabled = false;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each accessor fetches the default preferences again, so the static field only holds the
     * latest instance; apply() saves the change in the background.
     */
    public static void setFlashPref(boolean isFlash) {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        flashPref.edit().putBoolean("is_flash", isFlash).apply();
    }

    public static boolean isFlash() {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        // A missing key reads as true, so the torch is allowed until the setting is turned off.
        return flashPref.getBoolean("is_flash", true);
    }

    public static void setFlashDetect(boolean isDetect) {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        flashPref.edit().putBoolean("is_detect", isDetect).apply();
    }

    public static boolean isFlashDetect() {
        flashPref = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return flashPref.getBoolean("is_detect", false);

    }

}
