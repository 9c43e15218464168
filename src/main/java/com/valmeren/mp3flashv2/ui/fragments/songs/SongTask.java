/*
 * Reads every audio row from the external media store on a background thread and turns each row
 * into a Song. A non-empty result is saved in ListSong before onLoadFinished is called, so the
 * callback can read ListSong and get the same list. An empty or missing result calls onLoadFailure
 * and leaves ListSong as it was.
 */
package com.valmeren.mp3flashv2.ui.fragments.songs;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.utils.Utils;

import java.util.ArrayList;

public class SongTask extends AsyncTask<Void, Void, ArrayList<Song>> {

    public interface SongTaskCallback {
        void onLoadFailure();

        void onLoadFinished(ArrayList<Song> songArrayList);
    }

    private Context mContext;
    private SongTaskCallback mSongTaskCallBack;

    public SongTask(Context context, SongTaskCallback songTaskCallback) {
        this.mContext = context;
        this.mSongTaskCallBack = songTaskCallback;
    }


    @Override
    protected ArrayList<Song> doInBackground(Void... voids) {

        return getLocalSongs();
    }

    @Override
    protected void onPostExecute(ArrayList<Song> songArrayList) {
        super.onPostExecute(songArrayList);

        if (songArrayList != null && songArrayList.size() > 0) {

            ListSong.setSongArrayList(songArrayList);
            if (mSongTaskCallBack != null) {
                mSongTaskCallBack.onLoadFinished(songArrayList);
            }

        } else {
            if (mSongTaskCallBack != null) {
                mSongTaskCallBack.onLoadFailure();
            }
        }
    }

    private ArrayList<Song> getLocalSongs() {

        ArrayList<Song> songArrayList = new ArrayList<>();
        // A null selection returns all audio rows, and the null sort order leaves the order of
        // rows to the provider.
        String selection = null;
        String[] fileInformation = {
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID
        };

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                fileInformation,
                selection,
                null,
                null);

        // moveToFirst is false for an empty result, which leaves the list empty and sends the
        // fragment to onLoadFailure.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Song song = new Song();
                // Column indexes follow the order of fileInformation: 0 name, 1 date modified, 2
                // size, 3 path, 4 artist.
                song.setSongName(cursor.getString(0));
                // MediaStore gives DATE_MODIFIED in seconds, the same unit DetailPlaylistTask
                // passes to Utils.getDate.
                song.setSongDateModified(Utils.getDate(cursor.getLong(1)));
                song.setSongSize(Utils.getSize(cursor.getInt(2)));
                song.setSongPath(cursor.getString(3));
                song.setSongArtist(cursor.getString(4));

                songArrayList.add(song);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return songArrayList;
    }
}
