package com.valmeren.mp3flashv2.ui.fragments.songs;

import com.valmeren.mp3flashv2.models.Song;

import java.util.ArrayList;

/**
 * Holds the songs last loaded by SongTask, so the other screens can read the same list. It is
 * empty until the first load, and keeps its own copy of what it is given.
 */
public class ListSong {

    private static ArrayList<Song> songArrayList = new ArrayList<>();

    public static ArrayList<Song> getSongArrayList() {
        return songArrayList;
    }

    public static void setSongArrayList(ArrayList<Song> songArrayList) {
        ListSong.songArrayList = new ArrayList<>(songArrayList);
    }
}
