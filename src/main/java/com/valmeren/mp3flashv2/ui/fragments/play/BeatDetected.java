/*
 * Flashes the flashlight at stored beat times while a MediaPlayer plays. The constructor parses
 * the beat's bracketed, comma-separated list of millisecond times. runTask posts a runnable that
 * does nothing unless setRun(true) was called first. While running, it repeats every 100 ms and
 * compares the player position with the next pending time. On a match it turns the flash on,
 * reports onBeatOn and moves to the next time; otherwise it turns the flash off and reports
 * onBeatOff. removeTask rewinds to the first time and cancels the pending repeat.
 */
package com.valmeren.mp3flashv2.ui.fragments.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.models.Beat;

import java.util.ArrayList;
import java.util.Arrays;

public class BeatDetected {
  private static final String TAG = "BeatDetected";

  public interface BeatDetectedCallBack{
    void onBeatOn();
    void onBeatOff();
  }

  private boolean isRun;
  /**
   * A Handler built without a Looper uses the thread that creates this object, so the runnable and
   * the MediaPlayer reads happen on that thread.
   */
  private Handler mHandler = new Handler();
  private Beat beat;
  private MediaPlayer mediaPlayer;
  private ArrayList<String> durationArray;
  private BeatDetectedCallBack beatDetectedCallBack;
  private int index = 0;

  public BeatDetected(Beat beat, MediaPlayer mediaPlayer, BeatDetectedCallBack beatDetectedCallBack) {
    this.beat = beat;
    this.mediaPlayer = mediaPlayer;
    this.beatDetectedCallBack = beatDetectedCallBack;
    initDurationArray();
  }

  public void setRun(boolean run) {
    isRun = run;
  }

  private void initDurationArray(){
    // Strips one leading "[" and one trailing "]", then splits on commas: "[1200, 3450]" gives
    // "1200" and " 3450", trimmed when parsed; "[]" gives no times.
    String durationString = beat.getBeatDurationArray().replaceAll("^\\[|]$", "");
    durationArray = durationString.isEmpty() ? new ArrayList<>()
            : new ArrayList<>(Arrays.asList(durationString.split(",")));
  }

  public void runTask(){
    mHandler.post(runnable);
  }

  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if (isRun){
        Log.e(TAG, "runnable: ");
        // Position and beat times are both divided by 100, so matching works in 100 ms buckets:
        // 3450 ms becomes 34.
        long currentDuration = mediaPlayer.getCurrentPosition() / 100;
        // The next run is queued before the checks, and the end-of-track check below removes it
        // again.
        mHandler.postDelayed(this ,100);
        if (index < durationArray.size()){
          long durationEvent = Long.parseLong(durationArray.get(index).trim()) / 100;
          Log.e(TAG, "run: "+durationEvent);
          // The next bucket is also accepted, because polling can skip a bucket: at 3390 ms (33),
          // a beat at 3450 ms (34) fires one tick early.
          if (currentDuration == durationEvent ||
                  currentDuration + 1 == durationEvent){

            FlashLight.init().enableFlashlight();

            if (beatDetectedCallBack != null){
              beatDetectedCallBack.onBeatOn();
            }
            // Only the time at index is ever checked, so the stored times must be in ascending
            // order.
            index ++;
          }else{
            if (FlashLight.init().isEnable()){
              FlashLight.init().disableFlashlight();
            }

            if (beatDetectedCallBack != null){
              beatDetectedCallBack.onBeatOff();
            }
          }
        }else{
          if (FlashLight.init().isEnable()){
            FlashLight.init().disableFlashlight();
          }

          if (beatDetectedCallBack != null){
            beatDetectedCallBack.onBeatOff();
          }
        }

        // When the position reaches the track's last bucket, the queued run is removed and isRun
        // is cleared, so a later runTask does nothing until setRun(true) is called again.
        if (currentDuration == mediaPlayer.getDuration() / 100){
          mHandler.removeCallbacks(this);
          isRun = false;
        }
      }
    }
  };

  public void removeTask(){
    // Resetting index makes a later run start again from the first beat time.
    index = 0;
    mHandler.removeCallbacks(runnable);
  }
}
