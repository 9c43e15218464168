/*
 * Holds one beat's data: an int id and five Strings for name, artist, path, duration and a
 * duration list. There is no constructor, so until a setter runs, the id is 0 and each String is
 * null. Every getter returns the field as it stands, and every setter stores its argument
 * unchecked.
 */
package com.valmeren.mp3flashv2.models;

public class Beat {

    private int beatId;

    private String mBeatName;

    private String mBeatArtist;

    private String mBeatPath;

    private String mBeatDuration;

    /**
     * Held as a single String, not an array; this class neither splits nor checks it.
     */
    private String mBeatDurationArray;

    public int getBeatId() {
        return beatId;
    }

    public void setBeatId(int beatId) {
        this.beatId = beatId;
    }

    public String getBeatName() {
        return mBeatName;
    }

    public void setBeatName(String beatName) {
        this.mBeatName = beatName;
    }

    public String getBeatArtist() {
        return mBeatArtist;
    }

    public void setBeatArtist(String beatArtist) {
        this.mBeatArtist = beatArtist;
    }

    public String getBeatPath() {
        return mBeatPath;
    }

    public void setBeatPath(String beatPath) {
        this.mBeatPath = beatPath;
    }

    public String getBeatDuration() {
        return mBeatDuration;
    }

    public void setBeatDuration(String beatDuration) {
        this.mBeatDuration = beatDuration;
    }

    public String getBeatDurationArray() {
        return mBeatDurationArray;
    }

    public void setBeatDurationArray(String beatDurationArray) {
        this.mBeatDurationArray = beatDurationArray;
    }
}
