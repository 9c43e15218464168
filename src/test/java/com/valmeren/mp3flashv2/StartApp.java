/*
 * Boots the app on Robolectric with the phone's part prepared beforehand, then follows the splash
 * into the main screen the way a device would. The permissions, camera and media failure must all
 * be registered before the splash is set up, because the activities read them as soon as they are
 * created. The main looper only moves when the test idles it, so each delay in the app runs only
 * inside the idleFor calls.
 */
package com.valmeren.mp3flashv2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app on its host, Robolectric, doing the phone's part and no more: the permissions, a
 * camera for the torch, and "no such file" for the last song's path while none was played. Run it
 * with `mvn -B test -Dtest=StartApp`; it writes target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Granting all three up front means the splash has nothing to ask for, so it goes on by
        // itself; StartTest shows it stops at a request when recording is denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Registers camera id "0" with empty characteristics, so the camera service lists one
        // camera instead of none.
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Any media player given this data source throws the IOException from setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource("12"), new IOException("no such file"));

        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Four seconds of looper time lets the splash's delayed start fire; StartTest shows
        // nothing starts at 3.9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Robolectric only records the started intent and does not launch it, so the main activity
        // is built from it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        System.out.println("MainActivity: " + tabs.getTabCount() + " tabs, selected: "
                + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        View screen = main.getWindow().getDecorView();
        // The decor view has its laid-out size after setup; a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class makes this draw real pixels rather than an empty
        // bitmap.
        screen.draw(new Canvas(picture));
        File out = new File("target/start/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the main screen: " + out.getAbsolutePath());
    }
}
