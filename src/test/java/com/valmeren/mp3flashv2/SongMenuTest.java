/*
 * Exercises the popup menu on a song row. choose() selects the song tab, taps the option button of
 * a row and clicks the popup child at the item index: 0 Play, 1 Add Playlist, 2 Share, 3 Remove.
 * Add Playlist goes through a SelectPlaylistFragment, found by its class-name tag. The playlist
 * tab's list holds one entry before any playlist exists, and its size shows when folders have been
 * read again.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.fragments.songs.SelectPlaylistFragment;
import com.valmeren.mp3flashv2.utils.PlayListFolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Job 6: the song row's option menu: Play, Add Playlist, Share, Remove. */
public class SongMenuTest extends PhoneTest {

    private void choose(MainActivity main, int row, int item) {
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        laid(main.findViewById(R.id.rcv_song)).getChildAt(row)
                .findViewById(R.id.img_song_option).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    }

    @Test
    public void playStartsTheSong() {
        song("a", "Ann", 1, 60);
        song("b", "Bob", 2, 60);
        MainActivity main = launch();
        // Row 1 is b; Play starts the player and puts b's name on the play page.
        choose(main, 1, 0);
        assertTrue(main.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer().isPlaying());
        assertEquals("b", ((TextView) main.mTabLayoutAction.mPlayFragment.getView()
                .findViewById(R.id.tv_play_song)).getText().toString());
    }

    @Test
    public void addPlaylistCopiesTheFileIntoTheChosenPlaylist() {
        String path = song("a", "Ann", 1, 60);
        MainActivity main = launch();
        // With no playlist folder yet, Add Playlist gives a "No Playlist!" toast and opens no
        // picker.
        until(() -> main.mTabLayoutAction.mPlayListFragment.getPlayListArrayList().size() == 1);
        choose(main, 0, 1);
        assertEquals("No Playlist!", ShadowToast.getTextOfLatestToast());
        assertNull(find(main));
        // A folder made directly shows up only after updatePlaylist() is called, which grows the
        // tab's list to two.
        PlayListFolder.createPlaylist("Road");
        main.updatePlaylist();
        until(() -> main.mTabLayoutAction.mPlayListFragment.getPlayListArrayList().size() == 2);
        choose(main, 0, 1);
        until(() -> find(main) != null);
        assertEquals(2, main.mTabLayoutAction.mPlayListFragment.getPlayListArrayList().size());
        // The picker's grid holds only the one playlist and no add tile.
        RecyclerView grid = laid(find(main).getView().findViewById(R.id.rcv_playlist));
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        // Picking copies the song: a file with its name appears in the playlist folder, and the
        // source stays.
        File copy = new File(PlayListFolder.getFolderPlaylist().get(0).getPlaylistPath(), "a");
        assertTrue(copy.exists());
        assertTrue(new File(path).exists());
        // The picker closes, and the tab's entry for Road reports one song.
        until(() -> find(main) == null);
        assertNull(find(main));
        until(() -> main.mTabLayoutAction.mPlayListFragment.getPlayListArrayList().size() == 2);
        assertEquals(1, main.mTabLayoutAction.mPlayListFragment.getPlayListArrayList().get(1).getPlaylistSong());
    }

    @Test
    public void shareStartsAChooserWithTheSongStream() throws IOException {
        String path = song("a", "Ann", 1, 60);
        MainActivity main = launch();
        choose(main, 0, 2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must carry exactly the song file's bytes.
        assertArrayEquals(Files.readAllBytes(Path.of(path)), shared(chooser));
    }

    @Test
    public void removeDeletesTheFileItsRowAndTheListEntry() {
        String path = song("a", "Ann", 1, 60);
        song("b", "Bob", 2, 60);
        MainActivity main = launch();
        // Remove deletes the file and leaves one entry in rows; the adapter drops the song at
        // once, and the laid-out rows follow later.
        choose(main, 0, 3);
        assertFalse(new File(path).exists());
        assertEquals(1, rows.size());
        RecyclerView list = laid(main.findViewById(R.id.rcv_song));
        assertEquals(1, list.getAdapter().getItemCount());
        until(() -> laid(list).getChildCount() == 1);
        assertEquals("b", ((TextView) list.getChildAt(0).findViewById(R.id.tv_song_name)).getText().toString());
        EditText search = main.findViewById(R.id.edt_search);
        // Searching for a finds nothing, so the search source no longer has the removed song
        // either.
        search.setText("a");
        until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // After clearing the search and leaving the tab and coming back, the list holds only b.
        search.setText("");
        main.mTabLayoutAction.getViewPager().setCurrentItem(2);
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Null while no playlist picker is shown.
     */
    private static SelectPlaylistFragment find(MainActivity main) {
        return (SelectPlaylistFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SelectPlaylistFragment.class.getName());
    }
}
