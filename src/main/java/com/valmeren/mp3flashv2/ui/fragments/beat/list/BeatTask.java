package com.valmeren.mp3flashv2.ui.fragments.beat.list;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.valmeren.mp3flashv2.db.DBManager;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.utils.Utils;

import java.util.ArrayList;

/**
 * Reads every stored beat off the UI thread and hands the list to OnLoad in onPostExecute, on the
 * UI thread.
 */
public class BeatTask extends AsyncTask<Void, Void, ArrayList<Beat>> {
  private static final String TAG = "BeatTask";

  public interface OnLoad{
    void onFinish(ArrayList<Beat> beatArrayList);
  }

  private Context mContext;
  private OnLoad onLoad;

  public BeatTask(Context context, OnLoad onLoad) {
    this.mContext = context;
    this.onLoad = onLoad;
  }

  @Override
  protected ArrayList<Beat> doInBackground(Void... voids) {
    return getList();
  }

  @Override
  protected void onPostExecute(ArrayList<Beat> beatArrayList) {
    super.onPostExecute(beatArrayList);
    // With no listener the loaded list is dropped.
    if (onLoad != null){
      onLoad.onFinish(beatArrayList);
    }
  }

  private ArrayList<Beat> getList(){
    ArrayList<Beat> beatArrayList = new ArrayList<>();
    DBManager dbManager = new DBManager(mContext);
    dbManager.openDB();
    Cursor cursor = dbManager.selectBeatList();

    try {
      // The cursor is read before the first moveToNext, so it must already sit on the first row.
      // Columns are read by position 0 to 5, so the query's column order must match; column 0 is
      // the id that a removal deletes by.
      for (int i=0; i<cursor.getCount(); i++){
        Beat beat = new Beat();
        beat.setBeatId(cursor.getInt(0));
        beat.setBeatName(cursor.getString(1));
        beat.setBeatArtist(cursor.getString(2));
        beat.setBeatDuration(Utils.convertTimes(cursor.getInt(3)));
        beat.setBeatDurationArray(cursor.getString(4));
        beat.setBeatPath(cursor.getString(5));
        beatArrayList.add(beat);
        cursor.moveToNext();
      }
    }catch (Exception e){
      Log.e(TAG, "getList: "+e);
      e.printStackTrace();
    }finally {
      cursor.close();
      dbManager.closeDB();
    }

    return beatArrayList;
  }
}
