package com.valmeren.mp3flashv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The phone's part for the tests, from the tests' own input: the permissions, a camera for the
 * torch, songs as files with their media info and MediaStore rows, and a microphone level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneTest.Mic.class)
public abstract class PhoneTest {
    /** MediaStore's audio rows; the registered provider answers from them. */
    static final ArrayList<ContentValues> rows = new ArrayList<>();

    protected Application app;
    protected File music;
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // As on a phone, a path with no file behind it fails with an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("12"), new IOException("no such file"));
        rows.clear();
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        Mic.level = 0;
    }

    /** Ends the activity, so its player and microphone polling stop with the test. */
    @After
    public void tearDownPhone() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Writes a song file, named as MediaStore names it, with its media info and row. */
    protected String song(String name, String artist, long modifiedSeconds, int seconds) {
        File file = new File(music, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048 * (rows.size() + 1)]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media._ID, rows.size() + 1);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DATE_MODIFIED, modifiedSeconds);
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        rows.add(row);
        return file.getAbsolutePath();
    }

    /** Starts MainActivity as the splash does and waits until the song list has loaded. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        until(() -> main.mTabLayoutAction.mSongFragment.getSongArrayList().size() == rows.size());
        return main;
    }

    /** What another app reads from a share chooser's stream, through the read grant it is given. */
    protected byte[] shared(Intent chooser) throws IOException {
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    /** A list laid out as on a phone screen, so its rows exist. */
    protected static RecyclerView laid(RecyclerView list) {
        return laid(list, 2000);
    }

    protected static RecyclerView laid(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    /** Whether the torch is on; off while nothing has switched it yet. */
    protected static boolean torch() {
        try {
            return shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class))
                    .getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    /**
     * Runs the main looper until the condition holds (AsyncTask, filters and Glide work off it),
     * or for ten seconds at most; the test's own assertions then tell what went wrong.
     */
    protected static void until(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The MediaStore audio table: query answers the asked columns, delete drops by path. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            rows.removeIf(row -> row.getAsString(MediaStore.Audio.Media.DATA).equals(args[0]));
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The microphone: the peak level that a test sets. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        public static volatile int level;

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }
    }
}
