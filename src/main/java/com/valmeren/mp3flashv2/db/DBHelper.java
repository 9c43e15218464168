/*
 * Creates and opens the SQLite file beat_app.db at schema version 1, holding one Beat table whose
 * names come from DBTable.BEAT. onCreate runs only when the file does not exist yet. Upgrade and
 * downgrade do nothing, so a version change leaves the existing table unchanged.
 */
package com.valmeren.mp3flashv2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "beat_app.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns it as the rowid when an insert omits it; every
     * other column, durations included, is stored as TEXT.
     */
    private static final String CREATE_BEAT_TABLE =
            "CREATE TABLE " + DBTable.BEAT.TABLE_NAME + " (" +
                    DBTable.BEAT._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DBTable.BEAT.BEAT_NAME + TEXT_TYPE + COMMA_SEP +
                    DBTable.BEAT.BEAT_ARTIST + TEXT_TYPE + COMMA_SEP +
                    DBTable.BEAT.BEAT_DURATION + TEXT_TYPE + COMMA_SEP +
                    DBTable.BEAT.BEAT_DURATION_ARRAY + TEXT_TYPE + COMMA_SEP +
                    DBTable.BEAT.BEAT_URI + TEXT_TYPE +
                    ") ";


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BEAT_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routing a downgrade to the empty onUpgrade keeps SQLiteOpenHelper's default downgrade,
        // which throws, from running.
        onUpgrade(db, oldVersion, newVersion);
    }
}
