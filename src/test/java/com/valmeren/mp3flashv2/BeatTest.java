/*
 * Robolectric tests that drive MainActivity through the create-beat tab and the beat list,
 * building on helpers from PhoneTest. Songs are seeded with song, taps are made on the beat pad at
 * chosen playback times, and saved beats are read back through RulesTest.beats. Playback of a
 * saved beat is checked by the flash times that RulesTest.flashes returns. Time moves only through
 * wait, which idles the main looper, after start has paused the Choreographer. The list tests
 * write their beats straight into DBManager before launch.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.db.DBManager;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.dialogs.WarningSaveDialog;
import com.valmeren.mp3flashv2.ui.fragments.beat.create.CreateBeatFragment;
import com.valmeren.mp3flashv2.ui.fragments.play.PlayAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 12 and 13: create a beat by tapping along a song, then list, play and remove beats. */
public class BeatTest extends PhoneTest {

    /**
     * Launches and waits for the beat list, then pauses the Choreographer: unpaused, each frame
     * moves the clock 15 ms and playback drifts off the 100 ms grid. A pending layout now needs a
     * wait() to pass.
     */
    private MainActivity start(int beats) {
        MainActivity main = launch();
        until(() -> beatList(main).getAdapter().getItemCount() == beats);
        // Pausing only after the list has loaded lets the first load and layout finish on normal
        // frames.
        ShadowChoreographer.setPaused(true);
        return main;
    }

    private static View row(RecyclerView list, int i) {
        // getChildAt counts laid-out children from the top, so i matches the adapter position only
        // while the list sits unscrolled.
        return laid(list).getChildAt(i);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void wait(int ms) {
        // idleFor runs every main-looper task due within the span and moves the clock by it. With
        // the Choreographer paused, this is what advances the media player's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks the first song on the create beat tab and starts it. */
    private CreateBeatFragment pickAndPlay(MainActivity main) {
        CreateBeatFragment create = main.mTabLayoutAction.mCreateBeatFragment;
        // Page 3 is the create-beat tab. The picker dialog opens from rl_add_song_beat, and its
        // row 0 is the first song.
        main.mTabLayoutAction.getViewPager().setCurrentItem(3);
        main.findViewById(R.id.rl_add_song_beat).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_song), 0).performClick();
        create.getView().findViewById(R.id.img_play).performClick();
        return create;
    }

    /** Taps the beat pad at the given playback time, checking the torch follows the finger. */
    private void tap(CreateBeatFragment create, int atMs) {
        // Only the gap is waited, so atMs is an absolute playback position. For example, from
        // position 0, tap(create, 1000) waits 1000 ms, which means taps must be given in rising
        // order.
        wait(atMs - create.mMediaPlayer.getCurrentPosition());
        View pad = create.getView().findViewById(R.id.img_tab_beat);
        // A bare down and up pair at (0, 0) is enough. The torch must be on while the finger is
        // down and off once it lifts.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(torch());
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(torch());
    }

    private static String saved() {
        return RulesTest.beats().toString();
    }

    @Test
    public void tapsAreRecordedStartOverClearsThemAndSaveStoresThem() {
        song("rain", "Ann", 1, 5);
        MainActivity main = start(0);
        CreateBeatFragment create = pickAndPlay(main);
        tap(create, 1000);
        // The song is 5 s long, so waiting 5000 ms after the tap at 1000 runs past its end, and
        // that opens the finish dialog.
        wait(5000);
        Dialog finish = ShadowDialog.getLatestDialog();
        assertEquals("rain", text(finish.findViewById(R.id.tv_beat_song)));
        finish.findViewById(R.id.ln_start_over).performClick();
        assertEquals(List.of(), create.mDurationArrayList);
        create.getView().findViewById(R.id.img_play).performClick();
        tap(create, 1000);
        tap(create, 3000);
        // This wait goes from 3000 to 6000 ms, past the end again, so the latest dialog is a new
        // finish dialog.
        wait(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_save_beat).performClick();
        assertEquals("[[1, rain, Ann, 5, [1000, 3000]]]", saved());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_add_song_beat).getVisibility());
        MediaPlayer player = create.mMediaPlayer;
        // Destroying the activity must release the beat player, which the shadow reports as END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void startingASongWithUnsavedTapsAsksToRemoveOrSaveThem() {
        // The song is 30 s long, so the beat player is still playing when the song tab is used.
        song("rain", "Ann", 1, 30);
        MainActivity main = start(0);
        CreateBeatFragment create = pickAndPlay(main);
        tap(create, 1000);
        // Playing a song while taps are unsaved opens WarningSaveDialog. Remove must discard the
        // taps, stop the beat player and let the chosen song play.
        playSongRow(main).findViewById(R.id.ln_remove).performClick();
        assertEquals("[]", saved());
        assertEquals(List.of(), create.mDurationArrayList);
        assertFalse(create.mMediaPlayer.isPlaying());
        MediaPlayer player = main.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer();
        assertTrue(player.isPlaying());

        pickAndPlay(main);
        // Picking a beat song again must pause the main player.
        assertFalse(player.isPlaying());
        tap(create, 2000);
        create.getView().findViewById(R.id.img_play).performClick();
        // Save must store the single tap and resume the main player.
        playSongRow(main).findViewById(R.id.ln_save_beat).performClick();
        assertEquals("[[1, rain, Ann, 30, [2000]]]", saved());
        assertTrue(player.isPlaying());
    }

    private Dialog playSongRow(MainActivity main) {
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        row(main.findViewById(R.id.rcv_song), 0).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof WarningSaveDialog);
        return warning;
    }

    private MainActivity withBeats(String... times) {
        String path = song("rain", "Ann", 1, 5);
        DBManager db = new DBManager(app);
        db.openDB();
        for (int i = 0; i < times.length; i++) {
            // The rows are written before launch, so the list's first load already holds them.
            // Beat i is named "beat" plus i, and its times text is stored as given.
            db.insertBeat("beat" + i, "Ann", "5", times[i], path);
        }
        db.closeDB();
        MainActivity main = start(times.length);
        // Page 4 is the beat-list tab.
        main.mTabLayoutAction.getViewPager().setCurrentItem(4);
        return main;
    }

    private static RecyclerView beatList(MainActivity main) {
        return main.findViewById(R.id.rcv_beat);
    }

    /** The names on the beat rows (not on rows animating out). */
    private List<String> names(MainActivity main) {
        RecyclerView list = beatList(main);
        // This call is made only for its layout. The loop then looks rows up by adapter position,
        // which skips views still animating out that getChildAt would include.
        row(list, 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(text(row.findViewById(R.id.tv_beat_name)));
        }
        return names;
    }

    private List<Integer> playRow(MainActivity main, int i, int ms) {
        row(beatList(main), i).performClick();
        // Tapping a beat must switch to page 2, where it plays.
        assertEquals(2, main.mTabLayoutAction.getViewPager().getCurrentItem());
        return RulesTest.flashes(main.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer(), ms);
    }

    @Test
    public void yourBeatsListsSavedBeatsAndPlayingOneFlashesAtItsTimes() {
        MainActivity main = withBeats("[1000, 3000]");
        View row = row(beatList(main), 0);
        assertEquals("beat0", text(row.findViewById(R.id.tv_beat_name)));
        assertEquals("Ann", text(row.findViewById(R.id.tv_beat_artist)));
        assertEquals("00:05", text(row.findViewById(R.id.tv_beat_duration)));
        // Polled each 100 ms from the start, a time lights in the bucket before its own.
        assertEquals(List.of(900, 2900), playRow(main, 0, 4000));
    }

    @Test
    public void playingAnotherBeatFlashesAtItsOwnTimes() {
        // The first beat has no times, so it flashes nothing. The second must flash only at its
        // own times, and a plain song played afterwards, even after pause and resume, must flash
        // none.
        MainActivity main = withBeats("[]", "[2000, 3000]");
        assertEquals(List.of(), playRow(main, 0, 1500));
        main.mTabLayoutAction.getViewPager().setCurrentItem(4);
        assertEquals(List.of(1900, 2900), playRow(main, 1, 4000));
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        row(main.findViewById(R.id.rcv_song), 0).performClick();
        PlayAction play = main.mTabLayoutAction.mPlayFragment.mPlayAction;
        play.imgPlay.performClick();
        play.imgPlay.performClick();
        assertEquals(List.of(), RulesTest.flashes(play.getmMediaPlayer(), 4000));
    }

    @Test
    public void beatListScrolledWhileItReloadsDoesNotBreak() {
        String[] beats = new String[12];
        Arrays.fill(beats, "[]");
        MainActivity main = withBeats(beats);
        RecyclerView list = laid(beatList(main), 300);
        main.updateBeatList();
        // Scrolling while updateBeatList reloads must not break the list, which must end with all
        // 12 rows.
        list.scrollBy(0, 1000);
        wait(100);
        until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void removeFromTheMenuDeletesTheBeatForGood() {
        MainActivity main = withBeats("[1000]", "[2000]");
        row(beatList(main), 0).findViewById(R.id.img_beat_option).performClick();
        LinearLayout menu = (LinearLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        // Child 1 of the LinearLayout that QuickAction builds is the Remove item.
        assertEquals("Remove", text(menu.getChildAt(1)));
        menu.getChildAt(1).performClick();
        assertEquals(List.of("beat1"), names(main));
        // Reloading from the database shows the delete was stored, not only taken out of the
        // adapter.
        main.updateBeatList();
        wait(100);
        until(() -> beatList(main).getAdapter().getItemCount() != 0);
        assertEquals(List.of("beat1"), names(main));
    }
}
