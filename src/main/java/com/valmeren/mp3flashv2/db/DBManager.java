/*
 * Reads and writes rows of the Beat table. Expected order: construct with a Context, call openDB,
 * run inserts, renames, listing or deletes (optionally inside beginTransaction,
 * setTransactionSuccessful and endTransaction), then call closeDB. Each operation returns the raw
 * SQLite result: a row id, a changed-row count or a cursor.
 */
package com.valmeren.mp3flashv2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

/**
 * The SQLiteDatabase is static, so all instances share whichever database was set last by openDB or
 * the SQLiteDatabase constructor.
 */
public class DBManager{
    private Context mContext;
    private DBHelper mDBHelper;
    private static SQLiteDatabase db;

    public DBManager(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Leaves mContext and mDBHelper null, so this instance can query the given database but has no
     * helper for openDB or closeDB.
     */
    public DBManager(SQLiteDatabase db) {
        DBManager.db = db;
    }

    public void openDB() throws SQLiteException {
        mDBHelper = new DBHelper(mContext);
        // getWritableDatabase creates the file through DBHelper.onCreate on first use and throws
        // SQLiteException when the database cannot be opened.
        db = mDBHelper.getWritableDatabase();
    }
    /**
     * Needs openDB to have run on this same instance.
     */
    public void closeDB() {
        mDBHelper.close();
    }
    public void beginTransaction() {
        db.beginTransaction();
    }
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }
    public void endTransaction() {
        // Commits only if setTransactionSuccessful ran since beginTransaction; otherwise the work
        // is rolled back.
        db.endTransaction();
    }

    private ContentValues createBeatCV(String beatName, String beatArtist, String beatDuration, String beatDurationArray,
                                        String beatURI) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBTable.BEAT.BEAT_NAME, beatName);
        contentValues.put(DBTable.BEAT.BEAT_ARTIST, beatArtist);
        contentValues.put(DBTable.BEAT.BEAT_DURATION, beatDuration);
        contentValues.put(DBTable.BEAT.BEAT_DURATION_ARRAY, beatDurationArray);
        contentValues.put(DBTable.BEAT.BEAT_URI, beatURI);
        return contentValues;
    }


    public long insertBeat(String beatName, String beatArtist, String beatDuration, String beatDurationArray,
                            String beatURI) {
        ContentValues initialValues = createBeatCV(beatName, beatArtist, beatDuration, beatDurationArray, beatURI);
        // Returns the new _id, or -1 if the insert fails.
        return db.insert(DBTable.BEAT.TABLE_NAME, null, initialValues);
    }

    public long updateBeatName(int _id , String newBeatName) {
        // SQLite accepts == as equality; since _id is the primary key, the update returns 0 when
        // no row matches and 1 otherwise.
        String sql = "update " + DBTable.BEAT.TABLE_NAME + " set " + DBTable.BEAT.BEAT_NAME + " = ?" + " where " + DBTable.BEAT._ID + " == ?";
        SQLiteStatement statement = db.compileStatement(sql);
        // String.valueOf turns a null name into the text "null" rather than binding SQL NULL.
        statement.bindString(1, String.valueOf(newBeatName));
        statement.bindLong(2, _id);
        return statement.executeUpdateDelete();
    }

    public Cursor selectBeatList() {
        // Selects every column of every row in unspecified order; the caller owns the cursor and
        // must close it.
        Cursor c = db.query(DBTable.BEAT.TABLE_NAME, null, null,
                null, null, null, null);
        if (c != null) {
            // On an empty table moveToFirst returns false and the cursor has count 0.
            c.moveToFirst();
        }

        return c;
    }


    public long deleteBeatById(int beatId) {
        // Returns the number of rows removed: 0 if the id is absent, otherwise 1.
        return db.delete(DBTable.BEAT.TABLE_NAME, DBTable.BEAT._ID + " = ?",
                new String[] { String.valueOf(beatId) });
    }


}
