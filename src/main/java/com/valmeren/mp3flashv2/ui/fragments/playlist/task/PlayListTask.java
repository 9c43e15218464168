/*
 * Loads the playlist folders through PlayListFolder.getFolderPlaylist on a background thread and
 * passes the result to OnPlayListCallback on the UI thread. There is no failure path: a null or
 * empty result reaches onLoadPlaylistFinished as it is.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist.task;

import android.os.AsyncTask;

import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.utils.PlayListFolder;

import java.util.ArrayList;

public class PlayListTask extends AsyncTask<Void, Void, ArrayList<PlayList>> {

    private OnPlayListCallback onPlayListCallback;

    public interface OnPlayListCallback {

        void onLoadPlaylistFinished(ArrayList<PlayList> playLists);
    }

    public PlayListTask(OnPlayListCallback onPlayListCallback) {
        this.onPlayListCallback = onPlayListCallback;
    }

    @Override
    protected ArrayList<PlayList> doInBackground(Void... voids) {
        return PlayListFolder.getFolderPlaylist();
    }

    @Override
    protected void onPostExecute(ArrayList<PlayList> playLists) {
        super.onPostExecute(playLists);

        if (onPlayListCallback != null) {
            onPlayListCallback.onLoadPlaylistFinished(playLists);
        }
    }
}
