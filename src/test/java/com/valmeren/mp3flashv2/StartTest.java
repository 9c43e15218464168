/*
 * Checks the splash's permission gate and its four-second delay, then the main screen's state when
 * it opens and after it is rebuilt. The app, song, launch, controller, until and laid helpers come
 * from PhoneTest. Every delay runs only when a test idles the main looper, so the tests choose
 * exactly how much time passes.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.activities.SplashScreenActivity;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Job 1: the splash asks for access, then opens the main screen after 4 s and the ad step. */
public class StartTest extends PhoneTest {

    @Test
    public void splashAsksForAccessFirstAndGoesOnOnceGranted() {
        // Denying recording forces the splash to ask before it can go on.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Recording is the third of the three permissions requested, at index 2.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[2]);
        // Drains any intent already recorded, so the null check below sees only starts made during
        // the wait.
        shadowOf(splash).getNextStartedActivity();
        // Five seconds is past the four-second delay, so a null here shows the timer waits for the
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A fresh int[3] is all zeros, and 0 is PERMISSION_GRANTED, so all three are reported as
        // granted.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashGoesOnOnceAskedEvenWhenAccessIsDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The first two are granted (0) and recording is denied; the splash must still go on after
        // the answer.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenStillWorksAfterTheScreenTurns() {
        song("a", "Ann", 1, 60);
        launch();
        // Destroys and rebuilds the activity as a screen turn would; the fragment count below then
        // catches pages restored beside the new ones.
        controller.recreate();
        MainActivity main = controller.get();
        // Only the new pages: no old one came back beside them.
        assertEquals(5, main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof BaseFragment).count());
        // The song list fills after creation, so the one song added above is waited for instead of
        // being checked once.
        until(() -> main.mTabLayoutAction.mSongFragment.getSongArrayList().size() == 1);
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        // Clicking the first row of the song list must start the play fragment's player, which is
        // checked next.
        laid(main.findViewById(R.id.rcv_song)).getChildAt(0).performClick();
        assertTrue(main.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer().isPlaying());
    }

    @Test
    public void splashOpensMainScreenWithNowPlayingSelected() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // 3.9 s, then 4.1 s in total: the start must happen between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Now playing", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertNotNull(main.findViewById(R.id.nav_view));
        // The search bar and the bottom player both start hidden.
        assertEquals(View.GONE, main.rlSearchBar.getVisibility());
        assertEquals(View.GONE, main.frPlayBottom.getVisibility());
    }
}
