package com.valmeren.mp3flashv2.models;

/**
 * Plain data holder for one playlist. The one-argument constructor sets only the name, so the
 * path, first-song path and last-modified value stay null and the song count stays 0 until set.
 */
public class PlayList {

    private String playlistName;

    private String playlistPath;

    private int playlistSong;

    private String songFirstPath;

    private String playlistLastModified;

    public PlayList(String playlistName) {
        this.playlistName = playlistName;
    }

    public PlayList() {
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistPath() {
        return playlistPath;
    }

    public void setPlaylistPath(String playlistPath) {
        this.playlistPath = playlistPath;
    }

    public int getPlaylistSong() {
        return playlistSong;
    }

    public void setPlaylistSong(int playlistSong) {
        this.playlistSong = playlistSong;
    }

    public String getSongFirstPath() {
        return songFirstPath;
    }

    public void setSongFirstPath(String songFirstPath) {
        this.songFirstPath = songFirstPath;
    }

    public String getPlaylistLastModified() {
        return playlistLastModified;
    }

    public void setPlaylistLastModified(String playlistLastModified) {
        this.playlistLastModified = playlistLastModified;
    }
}
