/*
 * Drives the playing screen and mirrors playback state onto the activity's bottom bar. When the
 * view is created it builds three helpers, TypePlay, PlayAction and AutoDetectSound, each given
 * the fragment's view and the activity, with this fragment passed to the last two as their
 * callback. The callback methods copy the title, thumbnail, artist, play or pause icon, and seek
 * bar progress and maximum into mainActivity.mPlayBottomView. On each resume, auto detection is
 * switched back on unless the create-beat fragment reports a beat was added.
 */
package com.valmeren.mp3flashv2.ui.fragments.play;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;

public class PlayFragment extends BaseFragment implements PlayAction.PlayActionCallBack {
    private static final String TAG = "PlayFragment";

    /**
     * Public so TypePlay can reach it through mainActivity.mTabLayoutAction.mPlayFragment to
     * switch detection on or off.
     */
    public AutoDetectSound mAutoDetect;

    public PlayAction mPlayAction;

    public TypePlay mTypePlay;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_playing;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init reads the inherited view and mainActivity fields, so it runs only after
        // super.onViewCreated has returned.
        init();
    }


    private void init() {
        // Each view creation builds fresh helpers, so a recreated view never keeps helpers bound
        // to the old view.
        mTypePlay = new TypePlay(view, mainActivity);

        mPlayAction = new PlayAction(view, mainActivity, this);

        mAutoDetect = new AutoDetectSound(view, mainActivity, this);
    }

    @Override
    public void onPlay(Song song, Beat beat) {
        // A song is shown only when it is set and no beat is set. In every other case the beat's
        // fields are read, so onPlay(song, beat) with both set shows the beat.
        if (song != null && beat == null) {
            mainActivity.mPlayBottomView.setTvPlaySong(song.getSongName());
            mainActivity.mPlayBottomView.setmCircleThumbnail(song.getSongPath());
            mainActivity.mPlayBottomView.setTvPlayArtist(song.getSongArtist());
        } else {
            mainActivity.mPlayBottomView.setTvPlaySong(beat.getBeatName());
            mainActivity.mPlayBottomView.setmCircleThumbnail(beat.getBeatPath());
            mainActivity.mPlayBottomView.setTvPlayArtist(beat.getBeatArtist());
        }

        // Playback has just started, so the button offers pause.
        mainActivity.mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_pause_song);
    }

    @Override
    public void onPlay() {
        mainActivity.mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_pause_song);
    }

    @Override
    public void onPauseSong() {
        // The icon follows the isPlaying flag of the PlayAction reached through the tab layout,
        // whose meaning is inverted: true means paused, so play shows then, pause otherwise.
        if (mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.isPlaying)
            mainActivity.mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_play_song);
        else mainActivity.mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_pause_song);
    }

    @Override
    public void onSeekBarChange(SeekBar seekBar) {
        mainActivity.mPlayBottomView.setSbPlayBottom(seekBar);
    }

    @Override
    public void onSeekBarUpdate(int progress) {
        mainActivity.mPlayBottomView.getSbPlayBottom().setProgress(progress);
    }

    @Override
    public void onTotalDuration(int total) {
        // Sets the bottom seek bar's range. Later onSeekBarUpdate values are positions within it,
        // in whatever units PlayAction reports.
        mainActivity.mPlayBottomView.getSbPlayBottom().setMax(total);
    }

    @Override
    public void onCompletion() {
        // On completion the bar returns to the start and the button offers play again.
        mainActivity.mPlayBottomView.getSbPlayBottom().setProgress(0);
        mainActivity.mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_play_song);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBeatAdded set to true keeps auto detection off on this resume. Otherwise it is enabled
        // again each time the fragment resumes.
        if (!mainActivity.mTabLayoutAction.mCreateBeatFragment.isBeatAdded) {
            mAutoDetect.enableAutoDetect();
        }
    }
}
