/*
 * Shows every audio file the device's media store lists, and lets the user play, sort, search,
 * share or remove a song, or add it to a playlist. onViewCreated binds the views, creates the
 * adapter over an empty list and starts SongTask. The task stores its result in ListSong and calls
 * back onLoadFinished, which fills the list and builds the quick-action menu. Once the first load
 * has been shown, isResume is true, and onResume rebuilds the list from ListSong. Playing a song
 * first checks the beat screen's player and may ask whether to save or discard the beat.
 */
package com.valmeren.mp3flashv2.ui.fragments.songs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.SongAdapter;
import com.valmeren.mp3flashv2.ads.MobileAdsControl;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.dialogs.WarningSaveDialog;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;
import com.valmeren.mp3flashv2.utils.SortSongUtils;
import com.valmeren.mp3flashv2.utils.Utils;
import com.valmeren.mp3flashv2.widgets.quickactions.ActionItem;
import com.valmeren.mp3flashv2.widgets.quickactions.QuickAction;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;

public class SongFragment extends BaseFragment implements SongTask.SongTaskCallback, SongAdapter.SongClickListener {

    private static final String TAG = "SongFragment";
    /**
     * These ids tie each ActionItem built in initOptionMenu to its branch in onItemClick, so they
     * only need to differ from one another.
     */
    private static final int ID_PLAY = 1;
    private static final int ID_ADD_PLAYLIST = 2;
    private static final int ID_SHARE = 3;
    private static final int ID_REMOVE = 4;

    private RecyclerView mRcvSongs;
    /**
     * Holds the fragment's full song list, filled from ListSong. The adapter gets its lists
     * through updateList, and getSongArrayList hands out this same list.
     */
    private ArrayList<Song> songArrayList;
    private SongAdapter mSongAdapter;
    private SongTask mSongTask;
    private ImageView imgCheckAZ, imgCheckZA, imgSort, imgCheckDateModified;
    private LinearLayout lnSortAZ, lnSortZA, lnSortDateModified;

    /**
     * False until the first load has been shown. Once it is true, onLoadFinished ignores later
     * task results, onResume refills the list from ListSong, and a recreated view hides its
     * progress bar at once.
     */
    private boolean isResume = false;
    private ProgressBar progressBar;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_songs;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because it creates songArrayList and finds the RecyclerView
        // that initSong hands to the adapter.
        bindViews();
        initSong();
        // The task also runs when the view is recreated after the first load, but onLoadFinished
        // then leaves the list alone because isResume is already true.
        task();
        initSort();
    }

    private void bindViews() {
        imgSort = view.findViewById(R.id.img_sort_song);
        mRcvSongs = view.findViewById(R.id.rcv_song);
        songArrayList = new ArrayList<>();
        progressBar = view.findViewById(R.id.progress_bar);

        // After the first load, onLoadFinished no longer hides the spinner, so a rebuilt view
        // hides it here.
        if (isResume) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initSong() {
        mSongAdapter = new SongAdapter(mainActivity, songArrayList, this);
        mRcvSongs.setLayoutManager(new LinearLayoutManager(mainActivity));
        mRcvSongs.setAdapter(mSongAdapter);
    }

    private void task() {
        mSongTask = new SongTask(mainActivity, this);
        mSongTask.execute();
    }

    private void initSort() {
        imgSort.setOnClickListener(v -> setBottomSheetDialog());
    }

    /**
     * A fresh bottom sheet is built on each tap. The check mark follows the mode held by
     * SortSongUtils, and any other value leaves all three marks as the layout sets them.
     */
    private void setBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mainActivity);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_sort_song_list);

        lnSortAZ = bottomSheetDialog.findViewById(R.id.ln_sort_az);
        lnSortZA = bottomSheetDialog.findViewById(R.id.ln_sort_za);
        lnSortDateModified = bottomSheetDialog.findViewById(R.id.ln_sort_by_date);
        imgCheckAZ = bottomSheetDialog.findViewById(R.id.img_check_az);
        imgCheckZA = bottomSheetDialog.findViewById(R.id.img_check_za);
        imgCheckDateModified = bottomSheetDialog.findViewById(R.id.img_check_date);

        // Sort modes: 1 = A-Z, 2 = Z-A, 3 = by date modified
        if (SortSongUtils.getSort() == 1) {
            imgCheckAZ.setVisibility(View.VISIBLE);
            imgCheckZA.setVisibility(View.GONE);
            imgCheckDateModified.setVisibility(View.GONE);
        } else if (SortSongUtils.getSort() == 2) {
            imgCheckAZ.setVisibility(View.GONE);
            imgCheckZA.setVisibility(View.VISIBLE);
            imgCheckDateModified.setVisibility(View.GONE);
        } else if (SortSongUtils.getSort() == 3) {
            imgCheckAZ.setVisibility(View.GONE);
            imgCheckZA.setVisibility(View.GONE);
            imgCheckDateModified.setVisibility(View.VISIBLE);
        }

        // Each option saves the mode in SortSongUtils before sorting the adapter, so the next
        // sheet shows the new check mark, and notifyDataSetChanged redraws the reordered rows.
        lnSortAZ.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            SortSongUtils.setSort(1);
            mSongAdapter.sortMusic(1);
            mSongAdapter.notifyDataSetChanged();
        });
        lnSortZA.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            SortSongUtils.setSort(2);
            mSongAdapter.sortMusic(2);
            mSongAdapter.notifyDataSetChanged();
        });
        lnSortDateModified.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            SortSongUtils.setSort(3);
            mSongAdapter.sortMusic(3);
            mSongAdapter.notifyDataSetChanged();
        });

        bottomSheetDialog.show();
    }

    @Override
    public void onLoadFinished(ArrayList<Song> loadedSongs) {
        if (!isResume) {
            progressBar.setVisibility(View.GONE);
            songArrayList.addAll(ListSong.getSongArrayList());
            mSongAdapter.updateList(loadedSongs);
            initOptionMenu();
        }

        // This is set even when the block was skipped, so only the first successful load fills the
        // list.
        isResume = true;
    }

    @Override
    public void onLoadFailure() {
        // Reached when the media store returns no rows. isResume stays false, so a later
        // successful load would still fill the list.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(mainActivity, "No Song! ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setOnClickItemSong(int position, Song song, ArrayList<Song> songArrayList) {

        // The beat screen counts as unfinished when its player is playing, or when it is paused
        // while recorded durations exist; in either case the user is asked before the song player
        // takes over.
        if ((mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer != null
                && mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer.isPlaying()) ||
                (mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer != null
                        && !mainActivity.mTabLayoutAction.mCreateBeatFragment.mMediaPlayer.isPlaying()
                        && mainActivity.mTabLayoutAction.mCreateBeatFragment.mDurationArrayList != null
                        && mainActivity.mTabLayoutAction.mCreateBeatFragment.mDurationArrayList.size() > 0)) {

            displayWarningBeatDialog(position, songArrayList);

        } else {
            // The player starts only in the ad callback, while the bottom bar is revealed at once.
            MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> mainActivity.startPlayer(position, songArrayList));
            if (mainActivity.frPlayBottom.getVisibility() == View.GONE) {
                mainActivity.frPlayBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both choices start the song player and reveal the bottom bar. They differ only in whether
     * the beat is first saved through save() or dropped through removeTask().
     */
    public void displayWarningBeatDialog(int position, ArrayList<Song> songArrayList) {

        final WarningSaveDialog warningSaveDialog = new WarningSaveDialog(mainActivity) {
            @Override
            public void onRemove() {
                SongFragment.this.mainActivity.mTabLayoutAction.mCreateBeatFragment.removeTask();
                SongFragment.this.mainActivity.startPlayer(position, songArrayList);

                if (SongFragment.this.mainActivity.frPlayBottom.getVisibility() == View.GONE) {
                    SongFragment.this.mainActivity.frPlayBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSave() {
                SongFragment.this.mainActivity.mTabLayoutAction.mCreateBeatFragment.save();
                SongFragment.this.mainActivity.startPlayer(position, songArrayList);

                if (SongFragment.this.mainActivity.frPlayBottom.getVisibility() == View.GONE) {
                    SongFragment.this.mainActivity.frPlayBottom.setVisibility(View.VISIBLE);
                }
            }
        };
        warningSaveDialog.show();
    }

    @Override
    public void setOnClickSongOption(int position, ArrayList<Song> songArrayList, View v) {
        // The list and position are passed on, so onItemClick acts on the same list the row came
        // from.
        mQuickAction.showOptionSongs(v, songArrayList, position);
    }

    private QuickAction mQuickAction;

    /**
     * Rebuilt on the first load and on each resume after it. The listener's songArrayList
     * parameter is the list handed to showOptionSongs, and it shadows the fragment field of the
     * same name.
     */
    private void initOptionMenu() {

        ActionItem play = new ActionItem(ID_PLAY, "Play", mainActivity.getDrawable(R.drawable.ic_action_play));
        ActionItem addPlaylist = new ActionItem(ID_ADD_PLAYLIST, "Add Playlist", mainActivity.getDrawable(R.drawable.ic_action_playlist));
        ActionItem share = new ActionItem(ID_SHARE, "Share", mainActivity.getDrawable(R.drawable.ic_action_share));
        ActionItem remove = new ActionItem(ID_REMOVE, "Remove", mainActivity.getDrawable(R.drawable.ic_action_remove));

        mQuickAction = new QuickAction(mainActivity, 0);
        mQuickAction.addActionItem(play);
        mQuickAction.addActionItem(addPlaylist);
        mQuickAction.addActionItem(share);
        mQuickAction.addActionItem(remove);

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(final ArrayList<Song> songArrayList, final int position, int actionId) {

                if (actionId == ID_PLAY) {
                    // Plays through the play fragment's action rather than
                    // mainActivity.startPlayer as a row tap does, and skips the beat check made
                    // there.
                    MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStart(position, songArrayList));
                } else if (actionId == ID_ADD_PLAYLIST) {

                    // Adding is offered only when the playlist fragment already holds at least one
                    // playlist beside its add tile. The selection screen opens from the ad callback.
                    if (mainActivity.mTabLayoutAction.mPlayListFragment.getPlayListArrayList() != null && mainActivity.mTabLayoutAction.mPlayListFragment.getPlayListArrayList().size() > 1) {
                        MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> mainActivity.selectPlaylist(songArrayList.get(position), mainActivity.mTabLayoutAction.mPlayListFragment.getPlayListArrayList()));
                    } else {
                        Toast.makeText(mainActivity, "No Playlist!", Toast.LENGTH_SHORT).show();
                    }


                } else if (actionId == ID_SHARE) {
                    // The authority must match a FileProvider declared in the app manifest.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
                    Uri uri = FileProvider.getUriForFile(mainActivity, "com.valmeren.mp3flashv2.provider", new File(songArrayList.get(position).getSongPath()));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Sound File"));
                } else if (actionId == ID_REMOVE) {

                    // After Utils.removeAudioFromGallery runs on the path, the row leaves the
                    // adapter's shown list and its full list. The shortened full list is written
                    // back to ListSong so onResume does not restore it.
                    Utils.removeAudioFromGallery(songArrayList.get(position).getSongPath(), mainActivity);
                    mSongAdapter.notifyItemRemoved(position);
                    // The inner remove takes the row out of the passed list and returns that Song,
                    // so the outer remove drops the same object from the fragment's full list.
                    SongFragment.this.songArrayList.remove(songArrayList.remove(position));
                    ListSong.setSongArrayList(SongFragment.this.songArrayList);
                }
            }

            @Override
            public void onItemPlayListClick(PlayList playList, int position, int actionId) {

            }

            @Override
            public void onItemBeatClick(Beat beat, int position, int actionId) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped before the first load and when ListSong is empty, so the list already shown is
        // kept.
        if (isResume && ListSong.getSongArrayList() != null && ListSong.getSongArrayList().size() > 0) {
            songArrayList.clear();
            songArrayList.addAll(ListSong.getSongArrayList());
            mSongAdapter.updateList(ListSong.getSongArrayList());
            initOptionMenu();
        }

        mainActivity.setOnTouchHideKeyBoard(view.findViewById(R.id.fragment_song));
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up here.
     */
    public ArrayList<Song> getSongArrayList() {
        return songArrayList;
    }

    public void searchSongs(Editable editable) {
        // A search made before initSong has run is ignored; after that, the adapter's filter is
        // run with the typed text.
        if (mSongAdapter != null) {
            mSongAdapter.getFilter().filter(editable);
        }
    }
}
