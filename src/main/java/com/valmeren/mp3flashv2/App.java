package com.valmeren.mp3flashv2;

import android.app.Application;

/**
 * The application. getApp() hands the running instance to the helpers that need a context
 * without one of their own (FlashLight, SoundMeter and the settings utils).
 */
public class App extends Application {

    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getApp() {
        return app;
    }
}
