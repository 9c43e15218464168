/*
 * Covers the settings dialog, the navigation drawer, the splash screen's hand-off to MainActivity
 * and the main screen's banner. settings() opens the dialog from the settings icon, lets a second
 * pass and checks that the dialog is more than nine tenths as wide as the window before returning
 * it. drawer() returns the NavigationView's menu, whose performIdentifierAction is used in place
 * of tapping an item. Link checks compare only the store prefix.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.suke.widget.SwitchButton;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

/** Jobs 14 to 16: the settings dialog, the drawer's items, the ad steps and the update dialog. */
public class SettingsDrawerAdsTest extends PhoneTest {
    /**
     * Prefix that each share, rate and feedback link must start with.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static Dialog settings(MainActivity main) {
        main.imgSetting.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wide enough to read the labels and drag the volume bar.
        int width = dialog.getWindow().getDecorView().getWidth();
        // width * 10 > window * 9 tests for more than 90 % without division.
        assertTrue(width * 10 > main.getWindow().getDecorView().getWidth() * 9);
        return dialog;
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void volumeBarSetsTheMusicStreamOnlyWhenMoved() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume starts at 9. Opening the dialog must leave it at 9 and give the bar the stream's
        // maximum, and setting progress to 5 writes 5 to the music stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        SeekBar bar = settings(launch()).findViewById(R.id.sb_volume);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void flashSwitchOffStoresItAndKeepsTheTorchOff() {
        MainActivity main = launch();
        // A Mic level of 20000 with detect sound tapped lights the torch, and the test waits for
        // that.
        Mic.level = 20000;
        main.mTabLayoutAction.mPlayFragment.mTypePlay.lnDetectSound.performClick();
        until(PhoneTest::torch);
        assertTrue(torch());
        SwitchButton flash = settings(main).findViewById(R.id.switch_flash);
        assertTrue(flash.isChecked());
        // Turning the switch off must put the torch out within a second and store is_flash as
        // false; the default true in getBoolean makes a missing key fail the check.
        flash.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(torch());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_flash", true));
        ShadowView wave = shadowOf((View) main.findViewById(R.id.img_wave_auto));
        wave.clearAnimations(); // each loud poll pulses the wave: wait for two more polls
        // Loud polls keep going after the switch is off, yet the torch must stay off.
        until(() -> wave.getAnimations().size() > 1);
        assertTrue(wave.getAnimations().size() > 1);
        assertFalse(torch());
    }

    @Test
    public void drawerItemsMoveThePager() {
        MainActivity main = launch();
        // Drawer item ids paired with the pager page each must select.
        int[][] moves = {{R.id.nav_create_beat, 3}, {R.id.nav_your_beat, 4}, {R.id.nav_now_playing, 2}};
        for (int[] move : moves) {
            drawer(main).performIdentifierAction(move[0], 0);
            assertEquals(move[1], main.mTabLayoutAction.getViewPager().getCurrentItem());
        }
    }

    @Test
    public void drawerShareRateAndFeedbackSendTheStoreLink() {
        MainActivity main = launch();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND with text starting with the
        // store prefix.
        drawer(main).performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(STORE));
        // Rate and feedback each open ACTION_VIEW with the store link as data.
        for (int item : new int[]{R.id.nav_rate, R.id.nav_feed_back}) {
            drawer(main).performIdentifierAction(item, 0);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith(STORE));
        }
    }

    @Test
    public void splashAdStepGoesStraightOnToMain() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // After four seconds of looper time the splash has started MainActivity, is finishing and
        // has shown no dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainKeepsTheUnfilledBannerAndShowsNoUpdateDialog() {
        MainActivity main = launch();
        // The banner container keeps its single AdView, the tv_ads_showing label stays visible,
        // and no update dialog appears.
        ViewGroup ads = main.findViewById(R.id.adsView);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_ads_showing).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
