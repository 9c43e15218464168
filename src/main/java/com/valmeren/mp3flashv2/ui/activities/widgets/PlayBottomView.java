/*
 * Drives the bottom player bar: it finds the bar's child widgets, fills them from the recent-play
 * record on creation, and forwards taps on next, play and previous to a callback. Callers then
 * update song name, artist, progress and thumbnail through the setters. Thumbnails are read off
 * the main thread by ThumbnailTask, then shown with Glide, or as a default drawable when the file
 * has no picture.
 */
package com.valmeren.mp3flashv2.ui.activities.widgets;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.utils.RecentPlayUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayBottomView {

    private static final String TAG = "PlayBottomView";

    private View view;
    private SeekBar sbPlayBottom;
    private CircleImageView mCircleThumbnail;
    private ImageView imgPrevious;
    private ImageView imgPlay;
    private ImageView imgNext;
    private TextView tvPlaySong;
    private TextView tvPlayArtist;

    /**
     * Holds only the most recently started thumbnail task; starting a new one replaces the
     * reference.
     */
    private ThumbnailTask mTask;

    /**
     * May be null; each click handler checks before calling it.
     */
    private PlayBottomViewCallBack mPlayBottomCallBack;

    public interface PlayBottomViewCallBack {
        void onNext();

        void onPrevious();

        void onPlay();
    }

    public PlayBottomView(View view, PlayBottomViewCallBack playBottomCallBack) {
        this.view = view;
        this.mPlayBottomCallBack = playBottomCallBack;

        bindViews();
        actions();
    }

    private void bindViews() {
        sbPlayBottom = view.findViewById(R.id.sb_play_process);
        mCircleThumbnail = view.findViewById(R.id.img_play_thumbnail);
        imgPrevious = view.findViewById(R.id.img_previous);
        imgPlay = view.findViewById(R.id.img_play);
        imgNext = view.findViewById(R.id.img_play_next);
        tvPlaySong = view.findViewById(R.id.tv_play_song_name);
        tvPlayArtist = view.findViewById(R.id.tv_play_artist);

        // When the stored path is the string "12", the widgets keep their layout defaults and no
        // thumbnail is loaded.
        if(!RecentPlayUtils.getRecentPlayPath().equals("12")) {
            tvPlaySong.setText(RecentPlayUtils.getRecentPlayName());
            tvPlayArtist.setText(RecentPlayUtils.getRecentPlayArtist());

            // onPostExecute runs this on the main thread, so it can touch the image view; a null
            // bitmap means no embedded picture or an unreadable file.
            mTask = new ThumbnailTask(bitmap -> {
                if(bitmap != null) {
                    Glide.with(view).load(bitmap).into(mCircleThumbnail);
                }else {
                    mCircleThumbnail.setImageResource(R.drawable.thumbnail_song);
                }
            });
            mTask.execute(RecentPlayUtils.getRecentPlayPath());

        }
    }

    private void actions(){
        imgNext.setOnClickListener(view -> {
            if(mPlayBottomCallBack != null) {
                mPlayBottomCallBack.onNext();
            }
        });

        imgPlay.setOnClickListener(view -> {
            if(mPlayBottomCallBack != null) {
                mPlayBottomCallBack.onPlay();
            }
        });

        imgPrevious.setOnClickListener(view -> {
            if(mPlayBottomCallBack != null) {
                mPlayBottomCallBack.onPrevious();
            }
        });
    }
    /**
     * Copies only the progress value, not the maximum, so the number is read against this bar's
     * own max; progress 40 shows as 40 of whatever max this bar has.
     */
    public void setSbPlayBottom(SeekBar sbPlayBottom) {
        this.sbPlayBottom.setProgress(sbPlayBottom.getProgress());
    }

    @SuppressLint("CheckResult")
    public void setmCircleThumbnail(String thumbnailPath) {
        mTask = new ThumbnailTask(bitmap -> {
            if(bitmap != null) {
                Glide.with(view).load(bitmap).into(mCircleThumbnail);
            }else {
                mCircleThumbnail.setImageResource(R.drawable.thumbnail_song);
            }
        });
        mTask.execute(thumbnailPath);
    }

    public ImageView getImgNext() {
        return imgNext;
    }

    public ImageView getImgPlay() {
        return imgPlay;
    }

    public ImageView getImgPrevious() {
        return imgPrevious;
    }

    public void setTvPlaySong(String tvPlaySong) {
        this.tvPlaySong.setText(tvPlaySong);
    }

    public void setTvPlayArtist(String tvPlayArtist) {
        this.tvPlayArtist.setText(tvPlayArtist);
    }

    public SeekBar getSbPlayBottom() {
        return sbPlayBottom;
    }
}
