/*
 * Builds the song list for one playlist folder off the UI thread. doInBackground turns each direct
 * entry of the folder into a Song and reads its artist tag through MediaMetadataRetriever.
 * onPostExecute then hands the list to the callback on the UI thread. An empty or unreadable
 * folder yields an empty list, and that is reported through onLoadFailure, not onLoadFinished.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist.task;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class DetailPlaylistTask extends AsyncTask<Void, Void, ArrayList<Song>> {

    private static final String TAG = "DetailPlaylistTask";

    /**
     * Exactly one of these two methods is called per run, from onPostExecute.
     */
    public interface DetailPlaylistTaskCallBack {
        void onLoadFailure();

        void onLoadFinished(ArrayList<Song> songArrayList);
    }

    private DetailPlaylistTaskCallBack detailPlaylistTaskCallBack;

    private String pathPlaylist;

    public DetailPlaylistTask(String pathPlaylist, DetailPlaylistTaskCallBack detailPlaylistTaskCallBack) {
        this.pathPlaylist = pathPlaylist;
        this.detailPlaylistTaskCallBack = detailPlaylistTaskCallBack;
    }

    @Override
    protected void onPostExecute(ArrayList<Song> songArrayList) {
        super.onPostExecute(songArrayList);
        // A null or empty list counts as failure, so a folder with no entries never reaches
        // onLoadFinished.
        if (songArrayList != null && songArrayList.size() > 0) {
            if (detailPlaylistTaskCallBack != null) {
                detailPlaylistTaskCallBack.onLoadFinished(songArrayList);
            }
        } else {
            if (detailPlaylistTaskCallBack != null) {
                detailPlaylistTaskCallBack.onLoadFailure();
            }
        }
    }

    @SneakyThrows
    @Override
    protected ArrayList<Song> doInBackground(Void... voids) {
        ArrayList<Song> songArrayList = new ArrayList<Song>();
        File directory = new File(pathPlaylist);
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; the empty
        // list then leads to onLoadFailure.
        if (files == null) {
            return songArrayList;
        }
        // Entries are not filtered by type, so every entry of the folder becomes a row, subfolders
        // included.
        for (File file : files) {
            Song song = new Song();
            song.setSongPath(file.getAbsolutePath());
            song.setSongName(file.getName());
            // Each file gets its own retriever, released after use even when reading fails, so
            // native resources do not build up across a large folder.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                song.setSongArtist(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            } catch (RuntimeException e) {
                // A file that is not readable media is still listed, with no artist.
            } finally {
                mediaMetadataRetriever.release();
            }
            song.setSongSize(Utils.getSize((int) file.length()));
            // lastModified is in milliseconds, and dividing by 1000 gives seconds, the same unit
            // SongTask passes from MediaStore; for example, 5,000 ms becomes 5.
            song.setSongDateModified(Utils.getDate(file.lastModified() / 1000));
            songArrayList.add(song);
        }
        return songArrayList;
    }
}
