/*
 * Measures microphone loudness by running a MediaRecorder that encodes AMR narrowband audio into a
 * 3GP file, then reading its peak amplitude. The recorder field is the only state, and it decides
 * whether each call acts. start() builds and starts a recorder only when none exists, and stop()
 * halts and releases it. getAmplitude() returns the recorder's peak since its previous call, or 0
 * when no recorder runs.
 */
package com.valmeren.mp3flashv2.helpers;

import android.media.MediaRecorder;
import android.util.Log;

import com.valmeren.mp3flashv2.App;

import java.io.File;
import java.io.IOException;

public class SoundMeter {
    private static final String TAG = "SoundMeter";
    private MediaRecorder mRecorder = null;

    /**
     * Only the last folder level is created, and the File is returned whether or not mkdir
     * succeeded.
     */
    public File createFolderPlaylist() {
        final File root = new File("/data/user/0/" + App.getApp().getPackageName() + "/PlayList/");
        if (!root.exists()) {
            root.mkdir();
        }
        return root;
    }

    public static File createFile(File folder, String nameSong, String extension) {
        return new File(folder, nameSong + extension);
    }

    public void start() {
        // Calling start() while a recorder exists does nothing, so repeated calls never open a
        // second recorder.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            // Every session writes to the same "Null.3gp" path in that folder.
            final File outputFile = createFile(createFolderPlaylist(), "Null",
                    ".3gp");
            // MediaRecorder needs these setters in this order, source then format then encoder and
            // output file, all before prepare().
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(outputFile.getAbsolutePath());
            try {
                mRecorder.prepare();
            } catch (final IOException e) {
                e.printStackTrace();
                // An unprepared recorder cannot start: it is dropped, so the level reads 0 and
                // the next start() tries again.
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mRecorder.start();
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (final RuntimeException ex) {
                Log.e(TAG, "RuntimeException: " + ex.toString());
            }
            // Released and cleared even if stop() threw, so the microphone is let go and the next
            // start() builds a fresh recorder.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public int getAmplitude() {
        if (mRecorder != null) {
            // Android reports the largest absolute sample since the previous call, so each reading
            // covers only the time since the last poll.
            return mRecorder.getMaxAmplitude();
        }
        return 0;
    }
}
