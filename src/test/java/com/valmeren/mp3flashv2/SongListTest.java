/*
 * Reads the song tab's list in a launched MainActivity. list() selects pager page 0 and returns
 * the laid-out list, and names() collects each row's title. assertNames() waits until the titles
 * match and only then asserts, so work posted after a tap can finish first. pick() opens the sort
 * bottom sheet, taps one option and checks that the sheet closed.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 4: the song list from MediaStore, its search and its sorts. */
public class SongListTest extends PhoneTest {

    private RecyclerView list(MainActivity main) {
        main.mTabLayoutAction.getViewPager().setCurrentItem(0);
        return laid(main.findViewById(R.id.rcv_song));
    }

    private List<String> names(MainActivity main) {
        RecyclerView list = list(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_song_name)).getText().toString());
        }
        return names;
    }

    private void assertNames(MainActivity main, String... expected) {
        until(() -> names(main).equals(List.of(expected)));
        assertEquals(List.of(expected), names(main));
    }

    @Test
    public void rowsShowNameArtistAndSize() {
        // The size column reads 2.0 KB, the text getSize gives for 2048 bytes.
        song("rain", "Ann", 1_700_000_000L, 60);
        MainActivity main = launch();
        View row = list(main).getChildAt(0);
        assertEquals("rain", ((TextView) row.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_song_artist)).getText().toString());
        assertEquals("2.0 KB", ((TextView) row.findViewById(R.id.tv_song_size)).getText().toString());
    }

    @Test
    public void noSongsSaysSo() {
        launch();
        // The toast text includes a trailing space.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Song! ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClosingClearsIt() {
        song("rain song", "Ann", 1, 60);
        song("Sunny", "Bob", 2, 60);
        song("drain", "Cy", 3, 60);
        MainActivity main = launch();
        // The start order follows an A–Z order by character code, which puts the capital S of
        // "Sunny" before lower-case names.
        assertNames(main, "Sunny", "drain", "rain song");
        main.imgSearch.performClick();
        ((EditText) main.findViewById(R.id.edt_search)).setText("RAIN");
        assertNames(main, "rain song", "drain");
        // Closing the search hides its bar and brings all three rows back, in an order that
        // differs from the sorted start.
        main.imgCloseSearch.performClick();
        assertEquals(View.GONE, main.rlSearchBar.getVisibility());
        assertNames(main, "rain song", "Sunny", "drain");
    }

    @Test
    public void sortsAreAppliedAndKeptForTheNextStart() {
        song("b", "Ann", 1_600_000_000L, 60);
        song("c", "Bob", 1_500_000_000L, 60);
        song("a", "Cy", 1_700_000_000L, 60);
        MainActivity main = launch();
        assertNames(main, "a", "b", "c");
        // Z–A reverses the list. By-date keeps c, b, a, and a second launch comes up in that order
        // too, so the choice is stored; A–Z then restores a, b, c.
        pick(main, R.id.ln_sort_za);
        assertNames(main, "c", "b", "a");
        pick(main, R.id.ln_sort_by_date);
        assertNames(main, "c", "b", "a");
        assertNames(launch(), "c", "b", "a");
        pick(main, R.id.ln_sort_az);
        assertNames(main, "a", "b", "c");
    }

    private void pick(MainActivity main, int option) {
        main.findViewById(R.id.img_sort_song).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        // Each pick must close the sheet.
        assertEquals(false, sheet.isShowing());
    }
}
