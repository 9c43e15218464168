package com.valmeren.mp3flashv2.utils;

import android.os.Environment;

import com.valmeren.mp3flashv2.models.PlayList;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Playlists are folders under one root on external storage; each holds copies of its songs.
 */
public class PlayListFolder {

    private static File getRoot() {
        return new File(Environment.getExternalStorageDirectory(), "MP3Flash/PlayList");
    }

    public static void createFolderPlaylist() {
        getRoot().mkdirs();
    }

    /**
     * One PlayList per sub-folder of the root. The last-modified value is the folder's lastModified
     * in milliseconds, zero padded so that comparing the texts gives their order in time.
     */
    public static ArrayList<PlayList> getFolderPlaylist() {
        ArrayList<PlayList> playListArrayList = new ArrayList<>();
        File[] folders = getRoot().listFiles();
        if (folders == null) {
            return playListArrayList;
        }
        for (File folder : folders) {
            if (!folder.isDirectory()) {
                continue;
            }
            File[] files = folder.listFiles();
            PlayList playList = new PlayList(folder.getName());
            playList.setPlaylistPath(folder.getAbsolutePath());
            playList.setPlaylistSong(files == null ? 0 : files.length);
            playList.setSongFirstPath(files == null || files.length == 0 ? "" : files[0].getAbsolutePath());
            playList.setPlaylistLastModified(String.format(Locale.US, "%020d", folder.lastModified()));
            playListArrayList.add(playList);
        }
        return playListArrayList;
    }

    /**
     * Returns false when a playlist with this name already exists or the folder cannot be made.
     */
    public static boolean createPlaylist(String name) {
        File folder = new File(getRoot(), name);
        if (folder.exists()) {
            return false;
        }
        return folder.mkdirs();
    }
}
