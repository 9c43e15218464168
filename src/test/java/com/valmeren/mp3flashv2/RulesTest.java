/*
 * Checks the helpers and the lower layers the screens use, without the UI: Utils' time, size and
 * date texts, DBManager's beat table, FlashLight's torch, and BeatDetected's timing against a
 * playing MediaPlayer. flashes() and beats() are static and package-visible, so they can sample
 * the torch and read the table from other tests in the package.
 */
package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;

import com.valmeren.mp3flashv2.db.DBManager;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.ui.fragments.play.BeatDetected;
import com.valmeren.mp3flashv2.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The rules jobs 2 to 13 rest on: time, size and date texts, the beat table, beat timing. */
public class RulesTest extends PhoneTest {

    /** The player's positions at which the torch is on, sampled each 100 ms for ms. */
    static List<Integer> flashes(MediaPlayer player, int ms) {
        List<Integer> on = new ArrayList<>();
        // Runs pending main-looper work first. Then, for t = 0, 100, … up to ms, it records the
        // player position when the torch is on and advances looper time by 100 ms; 4000 ms gives
        // 41 samples.
        shadowOf(Looper.getMainLooper()).idle();
        for (int t = 0; t <= ms; t += 100) {
            if (torch()) {
                on.add(player.getCurrentPosition());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return on;
    }

    /** The beat table's rows: id, name, artist, duration, times. */
    static List<List<String>> beats() {
        // Opens its own DBManager on the application; the cursor closes through try-with-resources
        // before the database does, and only the first five columns are read.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.openDB();
        List<List<String>> rows = new ArrayList<>();
        try (Cursor c = db.selectBeatList()) {
            for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
                rows.add(List.of(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4)));
            }
        }
        db.closeDB();
        return rows;
    }

    @Test
    public void convertTimesGivesMinutesAndSeconds() {
        assertEquals("00:00", Utils.convertTimes(0));
        assertEquals("01:15", Utils.convertTimes(75));
        // Minutes are not carried into hours: 3661 s is 61 min 1 s.
        assertEquals("61:01", Utils.convertTimes(3661));
    }

    @Test
    public void getSizeGivesKbBelowOneMbAndMbFromThere() {
        assertEquals("2.0 KB", Utils.getSize(2048));
        // 1 048 575 / 1024 is 1023.999, which shows as 1024.0 KB; the MB form starts at 1 048 576,
        // and 2 621 440 bytes is 2.5 MB.
        assertEquals("1024.0 KB", Utils.getSize(1024 * 1024 - 1));
        assertEquals("1.0 MB", Utils.getSize(1024 * 1024));
        assertEquals("2.5 MB", Utils.getSize(5 * 512 * 1024));
    }

    @Test
    public void getDateTextsSortInTimeOrder() {
        long[] times = {999_999_999L, 1_000_000_000L, seconds(2021, 9, 9, 9), seconds(2021, 9, 9, 10),
                seconds(2021, 9, 10, 0), seconds(2021, 10, 1, 0)};
        // Each neighbouring pair must compare strictly less, so the texts sort as the times do;
        // the first pair crosses from nine to ten digits of seconds.
        for (int i = 1; i < times.length; i++) {
            assertEquals(-1, Integer.signum(Utils.getDate(times[i - 1]).compareTo(Utils.getDate(times[i]))));
        }
        // 307 s past the hour is 05:07, in yyyy-MM-dd HH:mm:ss local time.
        assertEquals("2021-09-09 09:05:07", Utils.getDate(seconds(2021, 9, 9, 9) + 307));
    }

    private static long seconds(int y, int mo, int d, int h) {
        // Epoch seconds at the start of the given hour in the default zone, the zone getDate's
        // text is compared in.
        return LocalDateTime.of(y, mo, d, h, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void beatTableInsertsListsInColumnOrderAndDeletesById() {
        assertEquals(List.of(), beats());
        DBManager db = new DBManager(app);
        db.openDB();
        long first = db.insertBeat("a", "Ann", "5", "[1000]", "/a.mp3");
        long second = db.insertBeat("b", "Bob", "7", "[2000]", "/b.mp3");
        // Deleting the first id removes one row, and deleting it again removes none; the row left
        // lists its id first and then the five inserted values in order.
        assertEquals(1, db.deleteBeatById((int) first));
        assertEquals(0, db.deleteBeatById((int) first));
        Cursor c = db.selectBeatList();
        assertEquals(List.of(String.valueOf(second), "b", "Bob", "7", "[2000]", "/b.mp3"),
                List.of(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5)));
        c.close();
        db.closeDB();
    }

    @Test
    public void torchLitGoesOffAfterTheFlashPreferenceIsTurnedOff() {
        FlashLight.init().enableFlashlight();
        assertTrue(torch());
        FlashLight.setFlashPref(false);
        // With the flash preference off, disabling still puts out a lit torch.
        FlashLight.init().disableFlashlight();
        assertFalse(torch());
    }

    /** Torch-on positions of a beat with the given times, played from startMs for 4 s. */
    private List<Integer> detect(String times, int startMs) throws IOException {
        // Plays a 5 s song from startMs, starts BeatDetected on the times text and samples until
        // the 4000 ms mark; it stops the task and releases the player before returning.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(song("s" + startMs, "Ann", 1, 5));
        player.prepare();
        player.seekTo(startMs);
        player.start();
        Beat beat = new Beat();
        beat.setBeatDurationArray(times);
        BeatDetected detected = new BeatDetected(beat, player, null);
        detected.setRun(true);
        detected.runTask();
        List<Integer> on = flashes(player, 4000 - startMs);
        detected.setRun(false);
        player.release();
        return on;
    }

    @Test
    public void beatDetectedFiresInItsBucketOrTheOneBeforeAndHoldsBackAfterAMiss() throws IOException {
        // From 0, beats at 1000, 1100 and 3000 light the samples at 900, 1000 and 2900. From 1000,
        // beats at 1000 and 2050 light 1000 and 1900. From 1500, past the 1000 beat, no sample
        // lights, not even at 2000.
        assertEquals(List.of(900, 1000, 2900), detect("[1000, 1100, 3000]", 0));
        assertEquals(List.of(1000, 1900), detect("[1000, 2050]", 1000));
        assertEquals(List.of(), detect("[1000, 2000]", 1500));
    }
}
