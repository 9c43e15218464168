/*
 * Names the Beat table and its columns, shared by DBHelper's CREATE statement and DBManager's
 * queries; BEAT inherits _ID, the text "_id", from BaseColumns.
 */
package com.valmeren.mp3flashv2.db;

import android.provider.BaseColumns;

public class DBTable {

    /* Inner class that defines the table contents */
    public static abstract class BEAT implements BaseColumns {
        public static final String TABLE_NAME = "Beat";
        public static final String BEAT_NAME = "beatName";
        public static final String BEAT_ARTIST = "beatArtist";
        public static final String BEAT_DURATION = "beatDuration";
        public static final String BEAT_DURATION_ARRAY = "beatDurationArray";
        public static final String BEAT_URI = "beatURI";


    }

}
