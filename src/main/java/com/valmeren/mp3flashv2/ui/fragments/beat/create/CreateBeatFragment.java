/*
 * Lets the user pick a song, play it in its own MediaPlayer and tap a button in time with it. Each
 * press lights the flashlight and, once a song is chosen, records the current playback position in
 * milliseconds. A Handler loop moves the seek bar in whole seconds during playback, and when the
 * song completes a dialog either clears the taps or saves them with the song's details through
 * DBManager. If the main player is playing, the fragment clicks its play control before this one
 * starts. bindViews must run before actions and onCompletion, since both use the views and the
 * player it creates; save and removeTask return the screen to song picking.
 */
package com.valmeren.mp3flashv2.ui.fragments.beat.create;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.db.DBManager;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.activities.widgets.ThumbnailTask;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;
import com.valmeren.mp3flashv2.ui.fragments.beat.create.dialogs.FinishCreateBeatDialog;
import com.valmeren.mp3flashv2.ui.fragments.beat.create.dialogs.SelectSongToCreateBeatDialog;
import com.valmeren.mp3flashv2.ui.fragments.songs.ListSong;
import com.valmeren.mp3flashv2.utils.TypePlayUtils;

import java.io.IOException;
import java.util.ArrayList;

public class CreateBeatFragment extends BaseFragment implements ThumbnailTask.ThumbnailCallBack {
    private static final String TAG = "CreateBeatFragment";

    private ImageView imgPlay, imgTapBeat, imgThumbnail;
    private RelativeLayout rlAddSongBeat, rlTapBeat;
    private FrameLayout frBottomPlay;
    private TextView tvSongName, tvSongArtist;
    private SeekBar sbProgressTime;

    /**
     * Holds the action the next click on imgPlay performs, not the player's state: true means the
     * click starts playback, false means it pauses. Completion, save and removeTask set it back to
     * true.
     */
    private boolean isPlaying = true;
    /**
     * Keeps the progress loop alive; mUpdateDurationTask re-posts itself only while this is true,
     * so clearing it ends the loop at its next run.
     */
    private boolean isRun = true;
    private Song song;
    /**
     * Set when a song is picked and cleared by save.
     */
    public boolean isBeatAdded = false;

    /**
     * Tap positions in milliseconds in the order tapped, e.g. [1200, 1850, 2400]; cleared on start
     * over, save and removeTask.
     */
    public ArrayList<Integer> mDurationArrayList;
    public MediaPlayer mMediaPlayer;
    private Handler mHandler = new Handler();
    private ThumbnailTask mTask;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_create_beat;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        actions();
        onCompletion();
    }

    private void bindViews() {
        mMediaPlayer = new MediaPlayer();
        mDurationArrayList = new ArrayList<>();
        rlAddSongBeat = view.findViewById(R.id.rl_add_song_beat);
        rlTapBeat = view.findViewById(R.id.rl_tap_beat);
        frBottomPlay = view.findViewById(R.id.fr_play_beat);
        imgPlay = view.findViewById(R.id.img_play);
        imgTapBeat = view.findViewById(R.id.img_tab_beat);
        sbProgressTime = view.findViewById(R.id.sb_play_process);
        imgThumbnail = view.findViewById(R.id.img_play_thumbnail);
        tvSongName = view.findViewById(R.id.tv_play_song_name);
        tvSongArtist = view.findViewById(R.id.tv_play_artist);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void actions() {

        // onPlay receives the flag before it is flipped, so a click with isPlaying true starts
        // playback and shows the pause icon, and a click with false pauses and shows the play
        // icon.
        imgPlay.setOnClickListener(v -> {
            onPlay(isPlaying);
            if(isPlaying) {
                imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                isPlaying = false;
            } else {
                imgPlay.setImageResource(R.drawable.ic_play);
                isPlaying = true;
            }
        });

        rlAddSongBeat.setOnClickListener(v -> {
            // If the main player is playing, a click on its play control is performed before the
            // song list opens, so that player is toggled through its own handler.
            if(mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer().isPlaying()) {
                mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.imgPlay.performClick();
                selectSongDialog();
            } else {
                // Otherwise, when the play type is 0, the play screen's flashlight and auto-detect
                // are switched off first; any other type goes straight to the song list.
                if(TypePlayUtils.getTypePlay() == 0) {
                    FlashLight.init().disableFlashlight();
                    mainActivity.mTabLayoutAction.mPlayFragment.mAutoDetect.disableAutoDetect();
                    selectSongDialog();
                } else {
                    selectSongDialog();
                }
            }
        });

        // Each tap flashes the light and records the playback position as a beat
        imgTapBeat.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    imgTapBeat.animate().scaleX(0.5f).scaleY(0.5f).setDuration(70).start();
                    FlashLight.init().enableFlashlight();
                    // Taps before a song is picked still flash the light but record nothing, since
                    // song stays null until onSelectSong runs.
                    if(song != null) {
                        mDurationArrayList.add(mMediaPlayer.getCurrentPosition());
                    }
                    // Returning true for ACTION_DOWN keeps this gesture's later events coming to
                    // the view, so ACTION_UP arrives and turns the light off.
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    FlashLight.init().disableFlashlight();
                    imgTapBeat.animate().scaleX(1f).scaleY(1f).setDuration(70).start();
                    return true;
                }
            }
            return true;
        });
    }

    /**
     * Both start branches start the player, set isRun and start the progress loop; the first also
     * clicks the main player's play control on the UI thread. With false, the loop is stopped and
     * the player is paused only if it is playing.
     */
    public void onPlay(boolean isPlaying) {
        if (isPlaying) {
            if (mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer().isPlaying()) {
                mainActivity.runOnUiThread(() -> mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.imgPlay.performClick());
                mMediaPlayer.start();
                isRun = true;
                runTask();
            } else {
                mMediaPlayer.start();
                isRun = true;
                runTask();
            }
        } else {
            isRun = false;
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    private void selectSongDialog() {
        new SelectSongToCreateBeatDialog(mainActivity, ListSong.getSongArrayList()) {
            @Override
            public void onSelectSong(Song mSong) {
                isBeatAdded = true;
                song = mSong;
                // Picking a song swaps the add-song area for the tap pad and player bar, then
                // loads the song.
                rlAddSongBeat.setVisibility(View.GONE);
                rlTapBeat.setVisibility(View.VISIBLE);
                frBottomPlay.setVisibility(View.VISIBLE);
                initMediaPlayer(song);
            }
        }.show();
    }

    private void initMediaPlayer(Song song) {
        // The song path goes to a ThumbnailTask, which reports back through
        // onLoadThumbnailFinished.
        mTask = new ThumbnailTask(this);
        mTask.execute(song.getSongPath());
        tvSongName.setText(song.getSongName());
        tvSongArtist.setText(song.getSongArtist());
        try {
            // reset returns the player to the idle state that setDataSource needs when a song was
            // already loaded. prepare runs synchronously, so getDuration is usable once it
            // returns; if setDataSource or prepare throws IOException, only the trace is printed
            // and the player stays unprepared.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(song.getSongPath());
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadThumbnailFinished(Bitmap bitmap) {
        // Without a bitmap the default thumbnail drawable is shown.
        if(bitmap != null) {
            Glide.with(this.view)
                    .load(bitmap)
                    .into(imgThumbnail);
        } else {
            imgThumbnail.setImageResource(R.drawable.thumbnail_song);
        }
    }

    public void runTask() {
        isRun = true;
        // The seek bar counts whole seconds: a 215000 ms song gives a max of 215, and a position
        // of 61999 ms shows as 61.
        sbProgressTime.setMax(mMediaPlayer.getDuration() / 1000);
        mHandler.post(mUpdateDurationTask);
    }

    public Runnable mUpdateDurationTask = new Runnable() {
        @Override
        public void run() {
            if(isRun) {
                // The next run is posted before the update, which keeps a 100 ms cadence; once
                // isRun is false the runnable neither posts nor updates, so the chain ends.
                mHandler.postDelayed(this, 100);
                sbProgressTime.setProgress(mMediaPlayer.getCurrentPosition() / 1000);
            }
        }
    };

    private void onCompletion() {
        // Completion resets the controls to their stopped state and, if a song was chosen, asks
        // whether to save the taps or start over.
        mMediaPlayer.setOnCompletionListener(mp -> {
            isRun = false;
            isPlaying = true;
            imgPlay.setImageResource(R.drawable.ic_play_song);
            sbProgressTime.setProgress(0);
            if(song != null) {
                finishedDialog(song.getSongName());
            }
        });
    }

    private void finishedDialog(String songName) {
        new FinishCreateBeatDialog(mainActivity, songName) {
            @Override
            public void onStartOver() {
                // Starting over drops only the taps; the song stays loaded, so the next play click
                // starts the completed player again from the beginning.
                mDurationArrayList.clear();
            }

            @Override
            public void onSaveBeat() {
                save();
            }
        }.show();
    }

    /**
     * Assumes a song has been chosen, since song is used without a check.
     */
    public void save() {
        isBeatAdded = false;
        DBManager dbManager = new DBManager(mainActivity);
        dbManager.openDB();
        dbManager.beginTransaction();
        // The row stores the duration as whole seconds in text, e.g. "215", and the taps through
        // ArrayList.toString, e.g. "[1200, 1850]"; the insert sits in a transaction that is marked
        // successful before it ends.
        dbManager.insertBeat(song.getSongName(), song.getSongArtist(), String.valueOf(mMediaPlayer.getDuration() / 1000),
                mDurationArrayList.toString(), song.getSongPath());
        dbManager.setTransactionSuccessful();
        dbManager.endTransaction();
        dbManager.closeDB();
        // After the write, the progress loop and player are stopped, the taps are cleared, the
        // song-picking layout returns and the activity's beat list is updated.
        isRun = false;
        isPlaying = true;
        imgPlay.setImageResource(R.drawable.ic_play_song);
        sbProgressTime.setProgress(0);
        mHandler.removeCallbacks(mUpdateDurationTask);
        if(mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mDurationArrayList.clear();
        rlAddSongBeat.setVisibility(View.VISIBLE);
        rlTapBeat.setVisibility(View.GONE);
        frBottomPlay.setVisibility(View.GONE);
        mainActivity.updateBeatList();
    }

    /**
     * Discards the session without saving: it stops the loop and player, clears the taps and
     * restores the song-picking layout and play icon.
     */
    public void removeTask() {
        mHandler.removeCallbacks(mUpdateDurationTask);
        if(mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        isRun = false;
        mDurationArrayList.clear();
        rlAddSongBeat.setVisibility(View.VISIBLE);
        rlTapBeat.setVisibility(View.GONE);
        frBottomPlay.setVisibility(View.GONE);
        sbProgressTime.setProgress(0);
        imgPlay.setImageResource(R.drawable.ic_play_song);
        isPlaying = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The player is made with the view, so it is released with it; the next view makes a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mUpdateDurationTask);
        mMediaPlayer.release();
        mMediaPlayer = null;
    }
}
