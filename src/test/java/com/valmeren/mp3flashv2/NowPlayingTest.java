/*
 * Robolectric tests that drive MainActivity's play tab in several areas: choosing local sound or
 * auto detect on the first screen, the back key, the microphone-driven torch, and the visualizer
 * chooser. Each test starts the activity through PhoneTest's launch, then clicks views or calls
 * onBackPressed. It checks view visibility, toasts, fragment presence and the torch state kept by
 * the shadow CameraManager. Delayed work runs by idling the main looper, either for fixed spans or
 * through until, which polls a condition. Two statics carry input across the test: Mic.level is
 * the microphone peak and Fx.session is the last Visualizer's audio session, so each must be set
 * or reset before the step that reads it.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.suke.widget.SwitchButton;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.fragments.TypeOfVisualizeFragment;
import com.valmeren.mp3flashv2.ui.fragments.play.TypePlay;
import com.valmeren.mp3flashv2.widgets.visualizer.CircleBarVisualizer;
import com.valmeren.mp3flashv2.widgets.visualizer.VisualType;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** Jobs 9 to 11: the Now playing first screen and back, auto detect, the visualizer. */
@Config(shadows = NowPlayingTest.Fx.class)
public class NowPlayingTest extends PhoneTest {

    /**
     * until returns quietly after its ten seconds, so the assertion that follows turns a timeout
     * into a failure with the expected and actual torch state.
     */
    private void torchGoes(boolean on) {
        until(() -> torch() == on);
        assertEquals(on, torch());
    }

    private static void settle() {
        // Advances fake time by a second, so tasks posted with delays up to that run, such as a
        // fragment pop or a dialog's setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws the screen frame by frame for a second, as the display does (the drawer slides on it). */
    private static void frames(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the view must already be laid out with a
        // non-zero width and height, or createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 steps of 50 ms give 1000 ms of looper time, each followed by a full draw, so an
        // animation that moves on draw passes reach their end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
    }

    private static void pause(long ms) {
        // Wall-clock time, not looper time: work on other threads can catch up while until keeps
        // draining the main looper.
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() > end);
    }

    private static TypeOfVisualizeFragment chooser(MainActivity main) {
        // The chooser is looked up by its class-name tag; null means it is not showing, which is
        // how the tests see it open and close.
        return (TypeOfVisualizeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TypeOfVisualizeFragment.class.getName());
    }

    private static void assertScreen(TypePlay type, View shown) {
        // Exactly one of the three sub-screens must be VISIBLE and the other two GONE; INVISIBLE
        // fails the check just as VISIBLE would.
        for (View v : new View[]{type.getLnViewFirstStart(), type.getRlViewPlayLocalSound(), type.getRlViewAutoDetect()}) {
            assertEquals(v == shown ? View.VISIBLE : View.GONE, v.getVisibility());
        }
    }

    @Test
    public void firstScreenOpensEachViewAndBackReturnsToIt() {
        MainActivity main = launch();
        TypePlay type = main.mTabLayoutAction.mPlayFragment.mTypePlay;
        assertScreen(type, type.getLnViewFirstStart());
        type.lnLocalSound.performClick();
        assertScreen(type, type.getRlViewPlayLocalSound());
        main.onBackPressed();
        assertScreen(type, type.getLnViewFirstStart());
        type.lnDetectSound.performClick();
        assertScreen(type, type.getRlViewAutoDetect());
        main.onBackPressed();
        assertScreen(type, type.getLnViewFirstStart());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnFirstScreenAsksOnceThenExitsWithinThreeSeconds() {
        MainActivity main = launch();
        // The first back on the first screen only warns. After three seconds of looper time that
        // window has lapsed, so the next press warns again instead of exiting.
        main.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.mTabLayoutAction.mPlayFragment.mTypePlay.lnLocalSound.performClick();
        // From a sub-screen, the first back only returns to the first screen and does not count
        // toward exit; the second warns, and the third, inside the window, finishes the activity.
        main.onBackPressed();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesDrawerThenPopsChooserThenLeavesSubScreen() {
        MainActivity main = launch();
        TypePlay type = main.mTabLayoutAction.mPlayFragment.mTypePlay;
        type.lnLocalSound.performClick();
        main.imgSelectWave.performClick();
        main.findViewById(R.id.img_navigation).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer only counts as open once its slide has run through the drawn frames.
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back is handled in this order: the open drawer, then the chooser fragment, then the
        // sub-screen.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(chooser(main));
        main.onBackPressed();
        settle();
        assertNull(chooser(main));
        assertScreen(type, type.getRlViewPlayLocalSound());
        main.onBackPressed();
        assertScreen(type, type.getLnViewFirstStart());
    }

    @Test
    public void detectSoundFlashesAndPulsesAtLoudPeaksOnly() {
        MainActivity main = launch();
        ImageView wave = main.findViewById(R.id.img_wave_auto);
        // Well above the threshold. The steps below show it is inclusive: 7999 turns the torch off
        // and 8000 turns it on again.
        Mic.level = 20000;
        main.mTabLayoutAction.mPlayFragment.mTypePlay.lnDetectSound.performClick();
        // Detection must both light the torch and start a pulse animation on the auto-detect wave
        // image.
        until(() -> torch() && !shadowOf(wave).getAnimations().isEmpty());
        assertTrue(torch());
        assertFalse(shadowOf(wave).getAnimations().isEmpty());
        Mic.level = 7999;
        torchGoes(false);
        Mic.level = 8000;
        torchGoes(true);
        // Leaving auto detect must stop the torch and keep it off, and must clear the detect flag
        // and the drawer switch. The 300 ms real pause lets any polling already under way finish
        // first.
        main.onBackPressed();
        pause(300);
        assertFalse(torch());
        settle();
        assertFalse(FlashLight.isFlashDetect());
        assertFalse(drawerSwitch(main).isChecked());
        TypePlay type = main.mTabLayoutAction.mPlayFragment.mTypePlay;
        assertScreen(type, type.getLnViewFirstStart());
        // Leaving the tab and coming back must not restart detection.
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        main.mTabLayoutAction.getViewPager().setCurrentItem(2);
        pause(300);
        assertFalse(torch());
    }

    private static SwitchButton drawerSwitch(MainActivity main) {
        // The switch sits in the action view of the nav menu item, not in the activity's own
        // layout, so it is reached through the menu.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_auto_detect).getActionView().findViewById(R.id.switch_auto_detect);
    }

    @Test
    public void settingsAndDrawerSwitchesRunDetectInStep() {
        MainActivity main = launch();
        TypePlay type = main.mTabLayoutAction.mPlayFragment.mTypePlay;
        SwitchButton drawer = drawerSwitch(main);
        Mic.level = 20000;
        main.imgSetting.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        settle();
        ((SwitchButton) settings.findViewById(R.id.switch_detect)).toggle();
        settle();
        torchGoes(true);
        assertTrue(drawer.isChecked());
        assertScreen(type, type.getRlViewAutoDetect());
        settings.dismiss();
        // Turning detect off from the drawer stops the torch and shows the local sound screen; a
        // reopened settings dialog must show its switch off.
        drawer.toggle();
        settle();
        assertFalse(torch());
        assertScreen(type, type.getRlViewPlayLocalSound());
        main.imgSetting.performClick();
        assertFalse(((SwitchButton) ShadowDialog.getLatestDialog().findViewById(R.id.switch_detect)).isChecked());
    }

    @Test
    public void waveIconPutsChosenVisualizerOnThePlayer() {
        MainActivity main = launch();
        ViewGroup frame = main.findViewById(R.id.frame_wave_view);
        main.imgSelectWave.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // no wait: the unfilled ad step goes straight on (job 16)
        View chooser = chooser(main).getView();
        chooser.findViewById(R.id.img_circle).performClick();
        // Reset so that the check below proves saving built a new Visualizer on the media player's
        // own audio session.
        Fx.session = 0;
        chooser.findViewById(R.id.img_save).performClick();
        settle();
        assertNull(chooser(main));
        assertEquals(1, frame.getChildCount());
        assertEquals(CircleBarVisualizer.class, frame.getChildAt(0).getClass());
        assertEquals(main.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer().getAudioSessionId(), Fx.session);
        assertEquals(2, VisualType.getTypeVisual());
        main.imgSelectWave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chooser = chooser(main).getView();
        // Reopening the chooser shows the saved choice checked.
        assertTrue(((CheckBox) chooser.findViewById(R.id.chk_circle)).isChecked());
        chooser.findViewById(R.id.img_default).performClick();
        chooser.findViewById(R.id.img_save).performClick();
        // Choosing the default replaces the visualizer rather than adding to it: still one child,
        // now a plain ImageView.
        assertEquals(1, frame.getChildCount());
        assertEquals(ImageView.class, frame.getChildAt(0).getClass());
    }

    @Test
    public void waveIconIsRefusedDuringDetectOrBeat() {
        MainActivity main = launch();
        main.mTabLayoutAction.mPlayFragment.mTypePlay.lnDetectSound.performClick();
        assertRefused(main);
        main.onBackPressed();
        main.mTabLayoutAction.mPlayFragment.mTypePlay.lnLocalSound.performClick();
        // A beat with a single 1000 ms duration, started through onStartBeater, puts the player in
        // beat mode.
        Beat beat = new Beat();
        beat.setBeatPath(song("tap", "Ann", 1, 60));
        beat.setBeatDurationArray("[1000]");
        main.mTabLayoutAction.mPlayFragment.mPlayAction.onStartBeater(beat);
        assertRefused(main);
    }

    private static void assertRefused(MainActivity main) {
        // Cleared so that the latest toast can only come from this click.
        ShadowToast.reset();
        main.imgSelectWave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chooser(main));
        assertEquals("You are playing beat create or auto detect! Please change to local sound to continue.",
                ShadowToast.getTextOfLatestToast());
    }

    /** The audio effect service: records the session that the last Visualizer was made for. */
    @Implements(Visualizer.class)
    public static class Fx extends ShadowVisualizer {
        /**
         * Static, so it outlives a single Visualizer; tests set it to 0 before the step they
         * check.
         */
        static int session;
        @RealObject
        private Visualizer real;

        @Implementation
        protected void __constructor__(int audioSession) {
            session = audioSession;
            // After recording the session, the real constructor still runs, so the Visualizer is
            // set up as usual.
            Shadow.invokeConstructor(Visualizer.class, real, ClassParameter.from(int.class, audioSession));
        }
    }
}
