/*
 * Robolectric tests of song playback through PlayAction. Each test writes songs with
 * PhoneTest.song, launches MainActivity and taps rows in the song list after laying it out. It
 * then compares the MediaPlayer state, which ShadowMediaPlayer backs with the declared durations,
 * with the texts, icons and seek bars on the play fragment and the bottom bar. Time moves only by
 * idling the main looper, so playback progress and completion follow fake time. The last test
 * launches twice to check that the last song is restored.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.fragments.play.PlayAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 5: playing songs through PlayAction, its controls, the bottom bar and the kept last song. */
public class PlayTest extends PhoneTest {
    /** How shuffle and repeat look when off. */
    private static final PorterDuffColorFilter OFF =
            new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

    private PlayAction play(MainActivity main) {
        return main.mTabLayoutAction.mPlayFragment.mPlayAction;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int icon(View root, int id) {
        // Compares icons by the drawable resource id the shadow records for the ImageView's
        // drawable.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String playing(MainActivity main) {
        return text(main.mTabLayoutAction.mPlayFragment.getView(), R.id.tv_play_song);
    }

    private void tap(MainActivity main, int row) {
        // Item 0 is the song tab. laid gives the list a 480×2000 layout so its rows exist as
        // children; the row index is the position shown.
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        laid(main.findViewById(R.id.rcv_song)).getChildAt(row).performClick();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tappingASongPlaysItAndTheBarsMirrorIt() {
        song("a", "Ann", 1, 60);
        song("b", "Bob", 2, 90);
        MainActivity main = launch();
        View screen = main.mTabLayoutAction.mPlayFragment.getView();
        // The play button stays disabled until a song has been chosen.
        assertFalse(play(main).imgPlay.isEnabled());
        tap(main, 1);
        assertTrue(play(main).getmMediaPlayer().isPlaying());
        assertEquals("b", text(screen, R.id.tv_play_song));
        assertEquals("Bob", text(screen, R.id.tv_play_artist));
        // The 90 seconds from the media info show as mm:ss, 01:30.
        assertEquals("01:30", text(screen, R.id.tv_playing_total_duration));
        assertEquals(View.VISIBLE, main.frPlayBottom.getVisibility());
        assertEquals("b", text(main.frPlayBottom, R.id.tv_play_song_name));
        assertEquals("Bob", text(main.frPlayBottom, R.id.tv_play_artist));
        // 5.5 s of looper time shows as 00:05 (partial seconds dropped), and the bottom seek bar
        // reads 5, so its progress is in seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", text(screen, R.id.tv_playing_current_duration));
        assertEquals(5, ((SeekBar) main.frPlayBottom.findViewById(R.id.sb_play_process)).getProgress());
        SeekBar seek = screen.findViewById(R.id.sb_play);
        seek.setProgress(30);
        // setProgress alone does not seek; only onStopTrackingTouch, called by hand since there is
        // no touch, moves the player to 30 × 1000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, play(main).getmMediaPlayer().getCurrentPosition() / 1000);
        assertEquals("00:30", text(screen, R.id.tv_playing_current_duration));

        // Pausing with the main button and resuming with the bottom-bar button show that both
        // drive the same player and swap both icons.
        play(main).imgPlay.performClick();
        assertFalse(play(main).getmMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_play, icon(screen, R.id.img_play));
        assertEquals(R.drawable.ic_play_song, icon(main.frPlayBottom, R.id.img_play));
        main.frPlayBottom.findViewById(R.id.img_play).performClick();
        assertTrue(play(main).getmMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause_mp3, icon(screen, R.id.img_play));
        assertEquals(R.drawable.ic_pause_song, icon(main.frPlayBottom, R.id.img_play));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        song("a", "Ann", 1, 60);
        song("b", "Bob", 2, 60);
        song("c", "Cy", 3, 60);
        MainActivity main = launch();
        tap(main, 2);
        // From the last song c, next wraps to a and previous from a wraps back to c; the
        // bottom-bar buttons step the same way.
        play(main).imgNext.performClick();
        assertEquals("a", playing(main));
        play(main).imgPrevious.performClick();
        assertEquals("c", playing(main));
        main.frPlayBottom.findViewById(R.id.img_previous).performClick();
        assertEquals("b", playing(main));
        main.frPlayBottom.findViewById(R.id.img_play_next).performClick();
        assertEquals("c", playing(main));
    }

    @Test
    public void completionMovesOnRepeatsOrShuffles() {
        // Three-second songs, so each idle(4) passes one completion.
        song("a", "Ann", 1, 3);
        song("b", "Bob", 2, 3);
        song("c", "Cy", 3, 3);
        MainActivity main = launch();
        tap(main, 0);
        idle(4);
        assertEquals("b", playing(main));
        // With repeat on, a completed song starts again and keeps playing.
        play(main).imgRepeat.performClick();
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        idle(4);
        assertEquals("b", playing(main));
        assertTrue(play(main).getmMediaPlayer().isPlaying());
        // Turning shuffle on sets repeat back to the white off filter, and turning repeat on does
        // the same to shuffle. Each shuffled completion plays one of the three songs.
        play(main).imgShuffle.performClick();
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(OFF, play(main).imgRepeat.getColorFilter());
        for (int i = 0; i < 3; i++) {
            idle(4);
            assertTrue(List.of("a", "b", "c").contains(playing(main)));
            assertTrue(play(main).getmMediaPlayer().isPlaying());
        }
        play(main).imgRepeat.performClick();
        assertEquals(OFF, play(main).imgShuffle.getColorFilter());
    }

    @Test
    public void lastSongIsKeptAndPreloadedAtTheNextStart() {
        song("a", "Ann", 1, 60);
        song("b", "Bob", 2, 90);
        // The second launch must preload b with its 01:30 and bottom-bar name, and must play from
        // the play button without a tap.
        tap(launch(), 1);
        MainActivity next = launch();
        View screen = next.mTabLayoutAction.mPlayFragment.getView();
        assertEquals("b", text(screen, R.id.tv_play_song));
        assertEquals("01:30", text(screen, R.id.tv_playing_total_duration));
        assertEquals("b", text(next.frPlayBottom, R.id.tv_play_song_name));
        play(next).imgPlay.performClick();
        assertTrue(play(next).getmMediaPlayer().isPlaying());
    }
}
