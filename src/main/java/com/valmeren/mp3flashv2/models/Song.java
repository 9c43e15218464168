package com.valmeren.mp3flashv2.models;

/**
 * Plain data holder for one song. Size and date modified are kept as the display texts built by
 * Utils.getSize and Utils.getDate; every field stays null until its setter is called.
 */
public class Song {

    private String songName;

    private String songArtist;

    private String songPath;

    private String songSize;

    private String songDateModified;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongSize() {
        return songSize;
    }

    public void setSongSize(String songSize) {
        this.songSize = songSize;
    }

    public String getSongDateModified() {
        return songDateModified;
    }

    public void setSongDateModified(String songDateModified) {
        this.songDateModified = songDateModified;
    }
}
