/*
 * Drives the playlist tab and a playlist's own screen in a launched MainActivity. playlist() makes
 * folders of small song files under MP3Flash/PlayList beside the music folder and registers each
 * file with the media player shadow. grid() switches the pager to the playlist page, and texts()
 * reads one text view from each laid-out row. open() and loaded() wait for the
 * DetailPlayListFragment, found by its class-name tag, and for its progress bar to go, so every
 * detail assertion comes after one of them. menu() picks from a tile's or song's popup, and play()
 * and playing() read the play page's player and title.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.fragments.play.PlayAction;
import com.valmeren.mp3flashv2.ui.fragments.playlist.DetailPlayListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7 and 8: the playlist grid, its dialogs and menu, and a playlist's own screen. */
public class PlaylistTest extends PhoneTest {

    /** A playlist folder last changed on the given day, holding the named song files of that day. */
    private File playlist(String name, String day, String... songs) throws IOException {
        // The folder sits beside the music folder under MP3Flash/PlayList; mkdirs leaves a folder
        // that already exists as it is.
        File folder = new File(music.getParentFile(), "MP3Flash/PlayList/" + name);
        folder.mkdirs();
        for (String song : songs) {
            File file = new File(folder, song);
            // 1024 zero bytes give each file content, while its playback length comes from the
            // media info registered next.
            Files.write(file.toPath(), new byte[1024]);
            // Registers a 60 000 ms duration for this exact path, so the shadow player can prepare
            // and play the file when a test plays this playlist.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
            // The file's time is set after writing, because the write would replace it.
            file.setLastModified(time(day));
        }
        // The folder's time is set last, because adding files changes a folder's modification
        // time; the grid orders playlists by this time, newest first.
        folder.setLastModified(time(day));
        return folder;
    }

    private static long time(String day) {
        // Midnight UTC of an ISO yyyy-MM-dd day, in the epoch milliseconds that
        // File.setLastModified takes; a day that does not parse throws DateTimeParseException.
        return LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private RecyclerView grid(MainActivity main) {
        // Page 1 of the pager is the playlist tab; it is selected before that fragment's grid is
        // read.
        main.mTabLayoutAction.getViewPager().setCurrentItem(1);
        return laid(main.mTabLayoutAction.mPlayListFragment.getView().findViewById(R.id.rcv_playlist));
    }

    /**
     * Reads the given view from each child in order; a child without it, which is the add tile,
     * reads as "+". Only children that are laid out are seen, not every adapter item.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < laid(list).getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            texts.add(text == null ? "+" : text.getText().toString());
        }
        return texts;
    }

    /**
     * Null until the detail screen is added and again after it is removed.
     */
    private static DetailPlayListFragment detail(MainActivity main) {
        return (DetailPlayListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DetailPlayListFragment.class.getName());
    }

    /** Taps the tile and waits until the playlist's screen has loaded its songs. */
    private View open(MainActivity main, int tile) {
        // Tile 0 is the add tile, so playlists start at index 1.
        grid(main).getChildAt(tile).performClick();
        return loaded(main);
    }

    private View loaded(MainActivity main) {
        // Waits for the fragment, lets a second of main-looper time run so its loading can start,
        // then waits until the progress bar is GONE, which marks the song list as filled.
        until(() -> detail(main) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        until(() -> detail(main).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return detail(main).getView();
    }

    /** Long-presses a tile or taps a song's option button, then picks the popup's item. */
    private void menu(View anchor, int item) {
        // performLongClick returns false when nothing handles it, as with a song's option button,
        // so a plain click opens the popup instead; the item-th child of the latest popup's
        // content view is then clicked.
        if (!anchor.performLongClick()) {
            anchor.performClick();
        }
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView())
                .getChildAt(item).performClick();
    }

    private static PlayAction play(MainActivity main) {
        // The player logic of the play page, page 2 of the pager.
        return main.mTabLayoutAction.mPlayFragment.mPlayAction;
    }

    private static String playing(MainActivity main) {
        // Title of the song the play page is showing.
        return ((TextView) main.mTabLayoutAction.mPlayFragment.getView().findViewById(R.id.tv_play_song))
                .getText().toString();
    }

    @Test
    public void gridShowsTheAddTileThenThePlaylistsNewestFirst() throws IOException {
        // Old holds one song and New none; New's later folder time places it right after the add
        // tile.
        playlist("Old", "2026-01-01", "a.mp3");
        playlist("New", "2026-03-01");
        MainActivity main = launch();
        until(() -> texts(grid(main), R.id.tv_title_playlist).size() == 3);
        assertEquals(List.of("+", "New", "Old"), texts(grid(main), R.id.tv_title_playlist));
        // Counts read "<n> songs" for zero and one alike.
        assertEquals(List.of("+", "0 songs", "1 songs"), texts(grid(main), R.id.tv_count_song_playlist));
    }

    @Test
    public void newPlaylistRefusesEmptyAndExistingNamesAndOpensTheNewOne() throws IOException {
        // Changed later than the new one is made (the phone's clock was set back since): it sorts
        // first, yet the new one opens.
        playlist("Road", "2099-01-01", "a.mp3");
        MainActivity main = launch();
        until(() -> grid(main).getChildCount() == 2);
        // An empty name and a name already on disk are refused with a toast. A new name is made,
        // and its screen opens without a tap, so loaded() is called directly.
        assertEquals("Please enter your playlist!", save(main, ""));
        assertEquals("Playlist is exist!", save(main, "Road"));
        assertEquals("Create success!", save(main, "Trip"));
        View trip = loaded(main);
        assertEquals("Trip", ((TextView) trip.findViewById(R.id.tv_title_playlist)).getText().toString());
        // An empty playlist shows the default thumbnail and the no-song panel.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.img_thumbnail_default).getVisibility());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.ln_no_song).getVisibility());
    }

    /**
     * Taps the add tile, types the name into the new-playlist dialog, presses save and returns the
     * latest toast's text.
     */
    private String save(MainActivity main, String name) {
        grid(main).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_new_playlist)).setText(name);
        View save = dialog.findViewById(R.id.tv_save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        // After 100 ms of looper time the save button must be wholly on screen: its visible rect
        // is as tall as the button itself, so nothing clips it.
        assertTrue(save.getGlobalVisibleRect(shown) && shown.height() == save.getHeight());
        save.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void longPressMenuPlaysRenamesAndRemoves() throws IOException {
        playlist("Road", "2026-01-01", "a.mp3");
        File trip = playlist("Trip", "2026-03-01");
        MainActivity main = launch();
        until(() -> grid(main).getChildCount() == 3);
        // Newest first, index 1 is Trip and index 2 is Road with its one song. Item 0 plays Road
        // and moves the pager to page 2.
        menu(grid(main).getChildAt(2), 0);
        until(() -> play(main).getmMediaPlayer().isPlaying());
        assertEquals("a.mp3", playing(main));
        assertEquals(2, main.mTabLayoutAction.getViewPager().getCurrentItem());

        // Item 1 opens the same dialog that creates playlists, here used to rename.
        menu(grid(main).getChildAt(1), 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_new_playlist)).setText("Walk");
        rename.findViewById(R.id.tv_save).performClick();
        // The dialog closes and the old folder is gone as soon as save is pressed.
        assertFalse(rename.isShowing());
        assertFalse(trip.exists());
        until(() -> texts(grid(main), R.id.tv_title_playlist).contains("Walk"));
        assertEquals(List.of("+", "Walk", "Road"), texts(grid(main), R.id.tv_title_playlist));

        // Item 2 removes: the folder is gone at once, while the grid catches up only after a
        // second of looper time.
        menu(grid(main).getChildAt(1), 2);
        assertFalse(new File(trip.getParentFile(), "Walk").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("+", "Road"), texts(grid(main), R.id.tv_title_playlist));
    }

    @Test
    public void detailListsSongsNewestFirstAndPlaysAllOrShuffled() throws IOException {
        File road = playlist("Road", "2026-01-01", "a.mp3", "b.mp3");
        // b.mp3's later file time places it first in the detail list.
        new File(road, "b.mp3").setLastModified(time("2026-03-01"));
        MainActivity main = launch();
        until(() -> grid(main).getChildCount() == 2);
        View screen = open(main, 1);
        // A playlist with songs hides the default thumbnail.
        assertEquals(View.GONE, screen.findViewById(R.id.img_thumbnail_default).getVisibility());
        assertEquals(List.of("b.mp3", "a.mp3"), texts(screen.findViewById(R.id.rcv_list_song), R.id.tv_song_name));
        // Play all starts the first row, b.mp3, and then the detail screen closes, leaving the
        // pager on page 2.
        screen.findViewById(R.id.img_play_all).performClick();
        assertEquals("b.mp3", playing(main));
        assertTrue(play(main).getmMediaPlayer().isPlaying());
        until(() -> detail(main) == null);
        assertNull(detail(main));
        assertEquals(2, main.mTabLayoutAction.getViewPager().getCurrentItem());

        open(main, 1).findViewById(R.id.ln_play_shuffle).performClick();
        // Shuffle may start either song, so the test only checks that the title is one of them.
        assertTrue(List.of("a.mp3", "b.mp3").contains(playing(main)));
        assertTrue(play(main).getmMediaPlayer().isPlaying());
    }

    @Test
    public void detailSongMenuPlaysSharesAndRemoves() throws IOException {
        File road = playlist("Road", "2026-01-01", "a.mp3", "b.mp3");
        new File(road, "b.mp3").setLastModified(time("2026-03-01"));
        MainActivity main = launch();
        until(() -> grid(main).getChildCount() == 2);
        // Row 1 is a.mp3 because b.mp3 is newer; item 0 plays it and the detail screen closes.
        menu(row(open(main, 1), 1), 0);
        assertEquals("a.mp3", playing(main));
        until(() -> detail(main) == null);

        File a = new File(road, "a.mp3");
        // a.mp3 gets known bytes, and its time is set back because the write changed it, so it
        // stays at row 1; Share must hand on exactly these bytes.
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        a.setLastModified(time("2026-01-01"));
        menu(row(open(main, 1), 1), 1);
        assertArrayEquals(new byte[]{1, 2, 3}, shared(shadowOf(main).getNextStartedActivity()));

        // Share leaves the detail screen open, so row 0, b.mp3, is removed from there with item 2.
        RecyclerView songs = detail(main).getView().findViewById(R.id.rcv_list_song);
        menu(row(detail(main).getView(), 0), 2);
        assertFalse(new File(road, "b.mp3").exists());
        // The file goes at once; the list shrinks only later.
        until(() -> texts(songs, R.id.tv_song_name).size() == 1);
        assertEquals(List.of("a.mp3"), texts(songs, R.id.tv_song_name));
        // Going back makes the grid show one song for the playlist.
        detail(main).getView().findViewById(R.id.img_back).performClick();
        until(() -> texts(grid(main), R.id.tv_count_song_playlist).contains("1 songs"));
        assertEquals(List.of("+", "1 songs"), texts(grid(main), R.id.tv_count_song_playlist));
    }

    @Test
    public void detailListsAFileThatIsNotMediaWithTheSongs() throws IOException {
        File road = playlist("Road", "2026-01-01", "a.mp3", "notes.txt");
        // notes.txt is older than a.mp3, so it lists second.
        new File(road, "notes.txt").setLastModified(time("2025-01-01"));
        // As on a phone, reading media info from a file that is not media fails.
        ShadowMediaMetadataRetriever.addException(
                DataSource.toDataSource(new File(road, "notes.txt").getAbsolutePath()), new IllegalArgumentException());
        MainActivity main = launch();
        until(() -> grid(main).getChildCount() == 2);
        View screen = open(main, 1);
        // The file whose media info fails still gets a row with its file name.
        assertEquals(List.of("a.mp3", "notes.txt"), texts(screen.findViewById(R.id.rcv_list_song), R.id.tv_song_name));
    }

    @Test
    public void gridScrolledWhileItReloadsDoesNotBreak() throws IOException {
        // Fourteen playlists plus the add tile make 15 adapter items.
        for (int i = 0; i < 14; i++) {
            playlist("P" + i, "2026-01-01");
        }
        MainActivity main = launch();
        until(() -> grid(main).getAdapter().getItemCount() == 15);
        RecyclerView grid = laid(grid(main), 300);
        // The reload starts and the grid scrolls before it finishes; afterwards the adapter must
        // report 15 again and all 15 tiles must be children.
        main.updatePlaylist();
        grid.scrollBy(0, 1000);
        until(() -> grid.getAdapter().getItemCount() == 15);
        assertEquals(15, grid(main).getChildCount());
    }

    /**
     * The option button of the song row at index in a screen's song list.
     */
    private static View row(View screen, int index) {
        RecyclerView songs = screen.findViewById(R.id.rcv_list_song);
        return laid(songs).getChildAt(index).findViewById(R.id.img_song_option);
    }

    @Test
    public void addSongsCopiesThemInHidesThoseThereAndLeavingReloadsTheGrid() throws IOException {
        song("a", "Ann", 1, 60);
        song("b", "Bob", 2, 60);
        song("c", "Cy", 3, 60);
        // Road already holds a copy named "a", so the add dialog lists only b and c.
        File road = playlist("Road", "2026-01-01", "a");
        MainActivity main = launch();
        until(() -> grid(main).getChildCount() == 2);
        open(main, 1).findViewById(R.id.ln_add_song).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        RecyclerView list = add.findViewById(R.id.rcv_song);
        assertEquals(List.of("b", "c"), texts(list, R.id.tv_song_name));
        // Tapping a row copies that file into the folder at once, and the dialog's list then drops
        // it.
        list.getChildAt(0).performClick();
        assertTrue(new File(road, "b").exists());
        until(() -> texts(list, R.id.tv_song_name).size() == 1);
        assertEquals(List.of("c"), texts(list, R.id.tv_song_name));
        // Closing the dialog makes the detail screen load again, now with two songs, and going
        // back gives the grid a count of 2.
        add.findViewById(R.id.img_back).performClick();
        View screen = loaded(main);
        assertEquals(2, texts(screen.findViewById(R.id.rcv_list_song), R.id.tv_song_name).size());
        screen.findViewById(R.id.img_back).performClick();
        until(() -> texts(grid(main), R.id.tv_count_song_playlist).contains("2 songs"));
        assertEquals(List.of("+", "2 songs"), texts(grid(main), R.id.tv_count_song_playlist));
    }
}
