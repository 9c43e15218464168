/*
 * Drives the player screen: one MediaPlayer plays either a song from a list or a single beat, and
 * the screen's buttons, seek bar, title labels and visualizer are kept in step with it. The
 * constructor binds the views, prepares the most recently played file, builds the visualizers and
 * registers every listener, and each later path (tap, list start, beat start, completion) goes
 * through startPlayer or startBeater and then runTask. runTask starts a one-second Handler loop
 * that moves the seek bar and time label and tells PlayActionCallBack about progress and
 * completion. In beat mode a BeatDetected instance follows the beat's times and calls back here,
 * while song mode uses the visualizer's beat callbacks to pulse a wave image.
 */
package com.valmeren.mp3flashv2.ui.fragments.play;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.dialogs.WarningSaveDialog;
import com.valmeren.mp3flashv2.utils.RecentPlayUtils;
import com.valmeren.mp3flashv2.utils.TypePlayUtils;
import com.valmeren.mp3flashv2.utils.Utils;
import com.valmeren.mp3flashv2.widgets.visualizer.BaseVisualizer;
import com.valmeren.mp3flashv2.widgets.visualizer.CircleBarVisualizer;
import com.valmeren.mp3flashv2.widgets.visualizer.CircleBarVisualizerSmooth;
import com.valmeren.mp3flashv2.widgets.visualizer.SquareBarVisualizer;
import com.valmeren.mp3flashv2.widgets.visualizer.VisualType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PlayAction implements BaseVisualizer.OnBeatDetectedListener, BeatDetected.BeatDetectedCallBack {
    private static final String TAG = "PlayAction";
    /**
     * Public so other classes can reach the control buttons directly.
     */
    public ImageView imgShuffle, imgPlay, imgRepeat, imgNext, imgPrevious;
    /**
     * Used both as the milliseconds-to-seconds divisor and as the update loop's delay, so every
     * time shown or sent out is in whole seconds.
     */
    public static final long DEFAULT_DURATION = 1000L;
    private View view;
    private MainActivity mainActivity;
    private RelativeLayout mVisualize;
    private Handler mHandler = new Handler();
    /**
     * Gates the update loop: mUpdateDurationTask only reposts itself while this is true, so
     * setting it false ends the loop at its next tick.
     */
    private boolean isRun = true;
    /**
     * True means the next tap on the play button starts playback; it starts true because the
     * player is only prepared, not started, after construction.
     */
    public boolean isPlaying = true;
    private boolean isRepeat = false;
    private boolean isShuffle = false;
    /**
     * Set while a beat rather than a song list is loaded; it keeps addVisualizerView from swapping
     * the visualizer.
     */
    private boolean isBeat = false;
    private TextView tvSong, tvArtist, tvCurrentDuration, tvTotalDuration;
    private SeekBar sbPlay;
    private MediaPlayer mMediaPlayer;
    private ArrayList<Song> songArrayList;
    /**
     * Index into songArrayList of the song now loaded; next, previous and completion move it with
     * wrap-around.
     */
    private int position;
    private PlayActionCallBack mPlayActionCallBack;
    private BeatDetected beatDetected;
    private ImageView imgDefaultBar;
    private CircleBarVisualizer mCircleBar;
    private SquareBarVisualizer mSquareBar;
    private BaseVisualizer mBaseVisualize;
    private CircleBarVisualizerSmooth mCircleSmooth;

    /**
     * The order matters: bindViews creates mMediaPlayer and finds imgPlay, which initRecentPlay
     * and initVisualize both use, so it must run first.
     */
    public PlayAction(View view, MainActivity mainActivity, PlayActionCallBack mPlayActionCallBack) {
        this.view = view;
        this.mainActivity = mainActivity;
        this.mPlayActionCallBack = mPlayActionCallBack;
        bindViews();
        initRecentPlay();
        initVisualize();
        action();
        onCompletion();
        setSeekbarListener();
    }

    /**
     * Starting a list always leaves beat mode, turns the song visualizer back on and drops any
     * beat detector, so the torch stops following an earlier beat.
     */
    public void onStart(int position, ArrayList<Song> songArrayList) {
        this.songArrayList = songArrayList;
        this.position = position;
        if (isBeat) {
            isBeat = false;
        }
        imgPlay.setEnabled(true);
        // isChange true forces a fresh load of the song at this index, so position must be valid
        // for songArrayList.
        startPlayer(position, true);
        mBaseVisualize.enable();
        disableBeatDetected();
        checkFirstScreen();
        // Registered again here, though the constructor already did it; a second call just
        // replaces the listener on the same player.
        onCompletion();
    }


    /**
     * Clears the song list so next, previous and shuffle show the empty-list toast and the
     * completion listener does nothing until a list is started again.
     */
    public void onStartBeater(Beat beat) {
        // The field holds the list object passed to onStart, so this empties that same list in
        // place.
        clearList();
        isBeat = true;
        imgPlay.setEnabled(true);
        startBeater(beat);
        enableBeatDetected(beat);
        // The song visualizer is turned off because the beat detector now drives the beat
        // callbacks.
        mBaseVisualize.disable();
        checkFirstScreen();
        onCompletion();
    }

    /**
     * Stops the detector and drops it, so no later resume brings an earlier beat's times back.
     */
    private void disableBeatDetected() {
        if (beatDetected != null) {
            beatDetected.setRun(false);
            beatDetected.removeTask();
            beatDetected = null;
        }
    }

    /**
     * Stops any earlier detector and builds one for this beat, so the torch follows this beat's
     * times.
     */
    private void enableBeatDetected(Beat beat) {
        disableBeatDetected();
        beatDetected = new BeatDetected(beat, mMediaPlayer, this);
        beatDetected.setRun(true);
        beatDetected.runTask();
    }

    /**
     * Resumes the existing detector after a pause; it assumes beatDetected is not null, and each
     * caller checks that first.
     */
    private void enableBeatDetected() {
        beatDetected.setRun(true);
        beatDetected.runTask();
    }

    private void bindViews() {
        // The only player this class creates; every later load reuses it through reset.
        mMediaPlayer = new MediaPlayer();

        imgNext = view.findViewById(R.id.img_next);
        imgPrevious = view.findViewById(R.id.img_previous);
        imgPlay = view.findViewById(R.id.img_play);
        imgShuffle = view.findViewById(R.id.img_shuffle);
        imgRepeat = view.findViewById(R.id.img_repeat);

        sbPlay = view.findViewById(R.id.sb_play);
        tvSong = view.findViewById(R.id.tv_play_song);
        // Posted so the call runs once the view is ready; a TextView only scrolls its marquee text
        // while it is selected.
        tvSong.post(() -> tvSong.setSelected(true));
        tvArtist = view.findViewById(R.id.tv_play_artist);

        tvCurrentDuration = view.findViewById(R.id.tv_playing_current_duration);
        tvTotalDuration = view.findViewById(R.id.tv_playing_total_duration);
    }

    /**
     * Only clears a non-empty list; null or empty lists are left as they are.
     */
    private void clearList() {
        if (songArrayList != null && songArrayList.size() > 0) {
            songArrayList.clear();
        }
    }

    /**
     * Loads the last played file so a first tap on play can resume it without any song list, since
     * startPlayer(0, false) only calls start.
     */
    private void initRecentPlay() {
        tvSong.setText(RecentPlayUtils.getRecentPlayName());
        tvArtist.setText(RecentPlayUtils.getRecentPlayArtist());
        tvTotalDuration.setText(Utils.convertTimes(RecentPlayUtils.getRecentPlayDuration()));
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(RecentPlayUtils.getRecentPlayPath());
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // With no file to play, the play button stays disabled until onStart or onStartBeater
            // enable it again.
            imgPlay.setEnabled(false);
        }
    }

    private void action() {
        // The lambda reads the field at click time, so each tap toggles according to the current
        // state.
        imgPlay.setOnClickListener(view -> onPlay(isPlaying));
        imgNext.setOnClickListener(view -> onNext());
        imgPrevious.setOnClickListener(view -> onPrevious());
        imgShuffle.setOnClickListener(view -> onShuffle());
        imgRepeat.setOnClickListener(view -> onRepeat());
    }

    /**
     * Both dialog choices first settle the pending beat recording, by removing it or saving it,
     * and then resume playback exactly as onPlay's plain start path does.
     */
    public void displayWarningBeatDialog() {
        WarningSaveDialog dialogExit = new WarningSaveDialog(mainActivity) {
            @Override
            public void onRemove() {
                mainActivity.mTabLayoutAction.mCreateBeatFragment.removeTask();
                // isChange false resumes the file already loaded, so the index 0 is not used.
                startPlayer(0, false);
                if (mPlayActionCallBack != null) {
                    mPlayActionCallBack.onPlay();
                }
                isRun = true;
                if (beatDetected != null) {
                    enableBeatDetected();
                }
                runTask();
                imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                // False here means playing, so the next tap pauses.
                isPlaying = false;
            }

            @Override
            public void onSave() {
                mainActivity.mTabLayoutAction.mCreateBeatFragment.save();
                startPlayer(0, false);
                if (mPlayActionCallBack != null) {
                    mPlayActionCallBack.onPlay();
                }
                isRun = true;
                if (beatDetected != null) {
                    enableBeatDetected();
                }
                runTask();
                imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                isPlaying = false;
            }
        };
        dialogExit.show();
    }

    /**
     * The argument is the current isPlaying flag: true starts or resumes, false pauses.
     */
    public void onPlay(boolean isPlaying) {
        if (isPlaying) {
            // If the beat-creation screen is playing, or paused with recorded times in its list,
            // playback waits for the user to remove or save that work in the warning dialog.
            if (mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer != null && mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer.isPlaying()) {
                displayWarningBeatDialog();
            } else if (mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer != null
                    && !mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer.isPlaying()
                    && mainActivity.mTabLayoutAction.mCreateBeatFragment.mDurationArrayList != null
                    && mainActivity.mTabLayoutAction.mCreateBeatFragment.mDurationArrayList.size() > 0) {
                displayWarningBeatDialog();
            } else {
                startPlayer(0, false);
                if (mPlayActionCallBack != null) {
                    mPlayActionCallBack.onPlay();
                }
                isRun = true;
                // A detector kept from a paused beat is started again, so the torch resumes
                // following the beat's times.
                if (beatDetected != null) {
                    enableBeatDetected();
                }
                runTask();
                imgPlay.setImageResource(R.drawable.ic_pause_mp3);
                this.isPlaying = false;
            }
        } else {
            imgPlay.setImageResource(R.drawable.ic_play);
            this.isPlaying = true;
            if (mPlayActionCallBack != null) {
                mPlayActionCallBack.onPauseSong();
            }
            if (beatDetected != null) {
                // The detector is only stopped, not dropped, so the resume path can restart it
                // with enableBeatDetected().
                beatDetected.setRun(false);

            }
            // Ends the update loop at its next tick, so the seek bar and time label freeze while
            // paused.
            isRun = false;
            stopPlayer();
        }
    }

    /**
     * Wraps to the end: with three songs at position 0, the previous song is index 2.
     */
    public void onPrevious() {
        if (songArrayList != null && songArrayList.size() > 0) {
            mBaseVisualize.enable();
            disableBeatDetected();
            if (position > 0) {
                // The new song is loaded before position changes, so startPlayer gets the target
                // index and position then matches it.
                startPlayer(position - 1, true);
                position--;
            } else {
                startPlayer(songArrayList.size() - 1, true);
                position = songArrayList.size() - 1;
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.song_list_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps to the start: with three songs at position 2, the next song is index 0.
     */
    public void onNext() {
        if (songArrayList != null && songArrayList.size() > 0) {
            mBaseVisualize.enable();
            disableBeatDetected();
            if (position < songArrayList.size() - 1) {
                startPlayer(position + 1, true);
                position++;
            } else {
                startPlayer(0, true);
                position = 0;
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.song_list_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shuffle and repeat exclude each other: turning shuffle on turns repeat off and resets its
     * tint to white.
     */
    public void onShuffle() {
        if (songArrayList != null && songArrayList.size() > 0) {
            if (isShuffle) {
                isShuffle = false;
                Toast.makeText(mainActivity, "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                imgShuffle.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            } else {
                isShuffle = true;
                Toast.makeText(mainActivity, "Shuffle is ON", Toast.LENGTH_SHORT).show();
                isRepeat = false;
                imgShuffle.setColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_IN);
                imgRepeat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.song_list_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike shuffle, repeat can be toggled with no song list; it then has no effect because the
     * completion listener needs a non-empty list.
     */
    public void onRepeat() {
        if (isRepeat) {
            isRepeat = false;
            Toast.makeText(mainActivity, "Repeat is OFF", Toast.LENGTH_SHORT).show();
            imgRepeat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            isRepeat = true;
            Toast.makeText(mainActivity, "Repeat is ON", Toast.LENGTH_SHORT).show();
            isShuffle = false;
            imgRepeat.setColorFilter(Color.parseColor("#E53935"), PorterDuff.Mode.SRC_IN);
            imgShuffle.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the listener on mMediaPlayer that picks what plays when a file ends; with a null or
     * empty list, as in beat mode or for the recent-play file, nothing follows.
     */
    public void onCompletion() {
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            if (songArrayList != null && songArrayList.size() > 0) {
                // Repeat wins over shuffle, though the toggles keep at most one of them on.
                if (isRepeat) {
                    startPlayer(position, true);
                } else if (isShuffle) {
                    Random rand = new Random();
                    // Any index in [0, size) can be picked, including the song that just ended.
                    position = rand.nextInt(songArrayList.size());
                    startPlayer(position, true);
                } else {
                    if (position < songArrayList.size() - 1) {
                        startPlayer(position + 1, true);
                        position++;
                    } else {
                        startPlayer(0, true);
                        position = 0;
                    }
                }
            }
        });
    }

    /**
     * With isChange true the song at position is loaded, started, shown and stored as the recent
     * play; with false the loaded file is just resumed and position is not read.
     */
    private void startPlayer(int position, boolean isChange) {
        if (isChange) {
            try {
                // False means playing, so the next tap on the play button pauses.
                isPlaying = false;
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(songArrayList.get(position).getSongPath());
                Log.e(TAG, "startPlayer: " + songArrayList.get(position).getSongPath());
                // prepare runs synchronously, so the file is loaded before start and before
                // getDuration is read below.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                sbPlay.setProgress(0);
                tvSong.setText(songArrayList.get(position).getSongName());
                tvArtist.setText(songArrayList.get(position).getSongArtist());
                if (mPlayActionCallBack != null) {
                    mPlayActionCallBack.onPlay(songArrayList.get(position), null);
                }
                imgPlay.setImageResource(R.drawable.ic_pause_song);
                RecentPlayUtils.setRecentPlayName(songArrayList.get(position).getSongName());
                RecentPlayUtils.setRecentPlayArtist(songArrayList.get(position).getSongArtist());
                RecentPlayUtils.setRecentPlayPath(songArrayList.get(position).getSongPath());
                // Stored in whole seconds: a 215400 ms song is stored as 215.
                RecentPlayUtils.setRecentPlayDuration((int) (mMediaPlayer.getDuration() / DEFAULT_DURATION));
                runTask();

            } catch (IOException e) {
                Toast.makeText(mainActivity, "Can't Play!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            mMediaPlayer.start();
            runTask();
        }
    }

    /**
     * Same load steps as startPlayer, but a beat is neither saved as the recent play nor reached
     * from the list.
     */
    private void startBeater(Beat beat) {
        this.isPlaying = false;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(beat.getBeatPath());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            sbPlay.setProgress(0);
            tvSong.setText(beat.getBeatName());
            tvArtist.setText(beat.getBeatArtist());
            if (mPlayActionCallBack != null) {
                mPlayActionCallBack.onPlay(null, beat);
            }
            imgPlay.setImageResource(R.drawable.ic_pause_song);
            runTask();
        } catch (IOException e) {
            Toast.makeText(mainActivity, "Can't Play!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Pauses only when playing, since pausing a player that is not started is not a valid
     * MediaPlayer call.
     */
    private void stopPlayer() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Restarts the update loop and resets the seek bar range: a 215400 ms file gives total 215, so
     * the bar runs from 0 to 215 seconds.
     */
    public void runTask() {
        isRun = true;
        tvTotalDuration.setText(Utils.convertTimes((int) (mMediaPlayer.getDuration() / DEFAULT_DURATION)));
        int total = (int) (mMediaPlayer.getDuration() / DEFAULT_DURATION);
        sbPlay.setMax(total);
        if (mPlayActionCallBack != null) {
            mPlayActionCallBack.onTotalDuration(total);
        }
        // Posted at once, so the labels update now and then every second.
        mHandler.post(mUpdateDurationTask);
    }

    public Runnable mUpdateDurationTask = new Runnable() {
        public void run() {
            if (isRun) {
                Log.e(TAG, "run: ");
                // Reposted before the update, so the loop keeps going unless the end check below
                // removes it.
                mHandler.postDelayed(this, DEFAULT_DURATION);
                // Whole seconds from integer division: 12999 ms gives 12.
                long ms = mMediaPlayer.getCurrentPosition() / DEFAULT_DURATION;
                tvCurrentDuration.setText(Utils.convertTimes((int) ms));
                sbPlay.setProgress((int) ms);
                if (mPlayActionCallBack != null) {
                    mPlayActionCallBack.onSeekBarUpdate((int) ms);
                }
                // End is found when the seconds match the total: for 215400 ms the loop stops once
                // playback reaches 215000 ms, as both sides give 215.
                if (ms == mMediaPlayer.getDuration() / DEFAULT_DURATION) {
                    // Removes the repost made above so the loop does not run again after the end.
                    mHandler.removeCallbacks(this);
                    isRun = false;
                    isPlaying = true;
                    imgPlay.setImageResource(R.drawable.ic_play_song);
                    sbPlay.setProgress(0);
                    tvCurrentDuration.setText("00:00");
                    if (beatDetected != null) {
                        // The detector's scheduled work is removed so no beat callbacks come after
                        // the file has ended.
                        beatDetected.removeTask();
                    }
                    if (mPlayActionCallBack != null) {
                        mPlayActionCallBack.onCompletion();
                    }
                }
            }
        }
    };

    private void setSeekbarListener() {
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the loop while dragging so its ticks do not move the thumb back under the
                // user's finger.
                mHandler.removeCallbacks(mUpdateDurationTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateDurationTask);
                // Progress is in seconds, so it is scaled back to milliseconds: 90 becomes 90000.
                mMediaPlayer.seekTo((int) (seekBar.getProgress() * DEFAULT_DURATION));
                if (mPlayActionCallBack != null) {
                    mPlayActionCallBack.onSeekBarChange(seekBar);
                }
                // Restarts the loop so the labels follow the new position; runTask also sets isRun
                // true.
                runTask();
            }
        });
    }

    /**
     * All visualizer views are built once here and later only swapped in and out of mVisualize by
     * addVisualizerView.
     */
    private void initVisualize() {
        mVisualize = view.findViewById(R.id.frame_wave_view);
        imgDefaultBar = new ImageView(mainActivity);
        mCircleBar = new CircleBarVisualizer(mainActivity);
        mCircleSmooth = new CircleBarVisualizerSmooth(mainActivity);
        mSquareBar = new SquareBarVisualizer(mainActivity);

        // An anonymous BaseVisualizer with an empty init; it is never added to the layout, and
        // only its beat callbacks are used, to pulse the default wave image.
        mBaseVisualize = new BaseVisualizer(mainActivity) {
            @Override
            protected void init() {

            }
        };

        // Fixed 200 dp square for the wave image; the bar visualizers fill the width at 200 dp
        // high.
        imgDefaultBar.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDpToPixel(200f, mainActivity), Utils.convertDpToPixel(200f, mainActivity)));
        Glide.with(mainActivity).load(R.drawable.ic_image_wave).into(imgDefaultBar);
        mCircleBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(200f, mainActivity)));
        mCircleSmooth.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(200f, mainActivity)));

        RelativeLayout.LayoutParams layoutParamsSquareBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(200f, mainActivity));
        // The square bars alone get 20 dp side margins.
        layoutParamsSquareBar.setMargins(Utils.convertDpToPixel(20f, mainActivity), 0, Utils.convertDpToPixel(20f, mainActivity), 0);
        mSquareBar.setLayoutParams(layoutParamsSquareBar);

        mCircleBar.setColor(Color.WHITE);
        mCircleSmooth.setColor(Color.WHITE);
        mSquareBar.setColor(Color.WHITE);
        mSquareBar.setDensity(1.0f);
        mSquareBar.setGap(60);

        // The listener is registered before the first view is added, so beats from the base
        // visualizer reach this class.
        registerVisualize();
        addVisualizerView();
    }

    private void registerVisualize() {
        mBaseVisualize.setOnBeatDetectedListener(this);
    }

    /**
     * Shows one visualizer, picked by the stored type: 0 gives the wave image driven by the base
     * visualizer, 2 the circle bars, 3 the smooth circle, and any other value the square bars.
     */
    public void addVisualizerView() {
        Log.e(TAG, "addVisualizerView: ");
        // In beat mode the current view is left as it is.
        if (!isBeat) {
            if (VisualType.getTypeVisual() == 0) {
                if (mVisualize != null) {
                    mVisualize.removeAllViews();
                    // The image cannot read audio, so the hidden base visualizer is attached to
                    // the player's audio session in its place.
                    mBaseVisualize.setPlayer(mMediaPlayer.getAudioSessionId());
                    mVisualize.addView(imgDefaultBar);
                    mVisualize.requestLayout();
                }
            } else if (VisualType.getTypeVisual() == 2) {
                if (mVisualize != null) {
                    mVisualize.removeAllViews();
                    mCircleBar.setPlayer(mMediaPlayer.getAudioSessionId());
                    mVisualize.addView(mCircleBar);
                    mVisualize.requestLayout();
                }
            } else if (VisualType.getTypeVisual() == 3) {
                if (mVisualize != null) {
                    mVisualize.removeAllViews();
                    mCircleSmooth.setPlayer(mMediaPlayer.getAudioSessionId());
                    mVisualize.addView(mCircleSmooth);
                    mVisualize.requestLayout();
                }
            } else {
                if (mVisualize != null) {
                    mVisualize.removeAllViews();
                    mVisualize.addView(mSquareBar);
                    mSquareBar.setPlayer(mMediaPlayer.getAudioSessionId());
                    mVisualize.requestLayout();
                }
            }
        }
    }

    private void checkFirstScreen() {
        if (TypePlayUtils.getTypePlay() == -1) {
            TypePlayUtils.setTypePlay(1);
            // Stores 1 and then simulates a tap on the local sound option in the play fragment,
            // run through the UI thread.
            mainActivity.runOnUiThread(() -> mainActivity.mTabLayoutAction.mPlayFragment.mTypePlay.lnLocalSound.performClick());
        } else if (TypePlayUtils.getTypePlay() == 0) {
            TypePlayUtils.setTypePlay(1);
            // For a stored 0 the flash detection flag and the flashlight are both turned off
            // before the value becomes 1 and the switch is set up again.
            FlashLight.setFlashDetect(false);
            FlashLight.init().disableFlashlight();
            mainActivity.initSwitchAutoDetect();
        }
    }

    /**
     * Runs through runOnUiThread so the animation starts on the UI thread whichever thread sends
     * the beat.
     */
    private void scaleDown() {
        mainActivity.runOnUiThread(() -> {
            Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.scale_down_wave);
            // The null check guards calls that could come before initVisualize has built the
            // image.
            if (imgDefaultBar != null) {
                imgDefaultBar.startAnimation(animation);
            }
        });
    }

    @Override
    public void onBeatDetectedLow() {
        // Low, mid and high beats all give the same pulse.
        scaleDown();
    }

    @Override
    public void onBeatDetectedMid() {
        scaleDown();
    }

    @Override
    public void onBeatDetectedHigh() {
        scaleDown();
    }

    /**
     * Gives callers the shared player, the same one that BeatDetected reads.
     */
    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void onBeatOn() {
        // A beat time reached by BeatDetected pulses the wave image; the off callbacks that follow
        // do nothing here.
        scaleDown();
    }

    @Override
    public void onBeatOff() {

    }

    @Override
    public void onBeatHighOff() {

    }

    @Override
    public void onBeatMidOff() {

    }

    @Override
    public void onBeatLowOff() {

    }

    public boolean isBeat() {
        return isBeat;
    }

    /**
     * The player cannot be used after release; the Handler and detector tasks are removed so
     * neither touches it again.
     */
    public void onRelease() {
        mMediaPlayer.release();
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateDurationTask);
        }
        if (beatDetected != null) {
            beatDetected.removeTask();
        }
    }

    /**
     * Times passed to these methods are in whole seconds.
     */
    public interface PlayActionCallBack {
        /**
         * Exactly one of song and beat is non-null: startPlayer passes the song, startBeater the
         * beat.
         */
        void onPlay(Song song, Beat beat);

        void onSeekBarUpdate(int time);

        void onTotalDuration(int time);

        void onSeekBarChange(SeekBar seekBar);

        void onCompletion();

        void onPauseSong();

        /**
         * Called when playback resumes without loading a new file, unlike the two-argument onPlay.
         */
        void onPlay();
    }

}
