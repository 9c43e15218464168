/*
 * Shows the songs of one playlist, whose folder path comes from the PlayList given through
 * setPlayList before the view is created. On view creation it binds views, attaches the adapter to
 * the shared songArrayList, schedules a DetailPlaylistTask load, wires the buttons and builds the
 * per-song quick action menu. The task reports back through onLoadFinished or onLoadFailure, which
 * refill the list in place or show the empty state. Each play action hands a list and start index
 * to the PlayFragment's PlayAction, closes this screen and moves the pager to position 2. Adding
 * copies files into the playlist folder and reloads, removing deletes one entry, and onDestroy
 * reports whether either happened.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.SongPlaylistAdapter;
import com.valmeren.mp3flashv2.imageLoader.ImageLoader;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;
import com.valmeren.mp3flashv2.ui.fragments.playlist.dialog.AddSongDialog;
import com.valmeren.mp3flashv2.ui.fragments.playlist.task.DetailPlaylistTask;
import com.valmeren.mp3flashv2.ui.fragments.songs.ListSong;
import com.valmeren.mp3flashv2.utils.Utils;
import com.valmeren.mp3flashv2.widgets.quickactions.ActionItem;
import com.valmeren.mp3flashv2.widgets.quickactions.QuickAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class DetailPlayListFragment extends BaseFragment implements
        SongPlaylistAdapter.OnClickItemPlaylistListener, DetailPlaylistTask.DetailPlaylistTaskCallBack {

    private static final String TAG = "DetailPlayListFragment";

    private ProgressBar progressBar;

    private SongPlaylistAdapter mSongPlaylistAdapter;

    private RecyclerView rcvListSong;

    /**
     * One list instance shared with the adapter and the add-song dialog. onLoadFinished refills it
     * in place so they keep seeing the same object.
     */
    private ArrayList<Song> songArrayList;

    private PlayList mPlayList;

    private ImageLoader mImageLoader;

    private ImageView
            imgBack,
            imgPlayAll,
            imgThumbnailPlaylist,
            imgThumbnailDefault;

    private TextView tvTitlePlaylist;

    private DetailPlaylistTask detailPlaylistTask;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * only delays the task start.
     */
    private Handler mHandler = new Handler();

    private CardView cvPlayAll;

    private LinearLayout
            lnOption,
            lnPlayShuffle,
            lnNoSong,
            lnAddSong,
            lnAddSongNoSong;

    /**
     * These ids tell the three quick action items apart in onItemClick.
     */
    private static final int ID_PLAY = 1;
    private static final int ID_SHARE = 2;
    private static final int ID_REMOVE = 3;

    private QuickAction mQuickAction;

    /**
     * Set to true as soon as a song is copied in or removed, and never reset. It is passed to
     * onChangeDetailPlaylistCallback in onDestroy.
     */
    private boolean onChange = false;

    /**
     * Optional. When set, it is told in onDestroy whether the playlist changed.
     */
    public void setOnChangeDetailPlaylistCallback(OnChangeDetailPlaylistCallback onChangeDetailPlaylistCallback) {
        this.onChangeDetailPlaylistCallback = onChangeDetailPlaylistCallback;
    }

    private OnChangeDetailPlaylistCallback onChangeDetailPlaylistCallback;

    /**
     * Must be called before the view is created, because action and initTask read mPlayList
     * without a null check.
     */
    public void setPlayList(PlayList playList) {
        mPlayList = playList;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        initPlaylist();

        initTask();

        action();

        initOptionMenu();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_playlist_detail;
    }

    private void bindViews() {
        mImageLoader = new ImageLoader(mainActivity);

        rcvListSong = view.findViewById(R.id.rcv_list_song);

        progressBar = view.findViewById(R.id.progress_bar);

        // The list is created here, so bindViews must run before initPlaylist hands it to the
        // adapter.
        songArrayList = new ArrayList<>();

        imgBack = view.findViewById(R.id.img_back);

        imgPlayAll = view.findViewById(R.id.img_play_all);

        imgThumbnailPlaylist = view.findViewById(R.id.img_thumbnail_playlist);
        imgThumbnailDefault = view.findViewById(R.id.img_thumbnail_default);

        cvPlayAll = view.findViewById(R.id.cv_play_all);

        tvTitlePlaylist = view.findViewById(R.id.tv_title_playlist);

        lnPlayShuffle = view.findViewById(R.id.ln_play_shuffle);

        lnOption = view.findViewById(R.id.ln_option);

        lnNoSong = view.findViewById(R.id.ln_no_song);
        lnAddSong = view.findViewById(R.id.ln_add_song);
        lnAddSongNoSong = view.findViewById(R.id.ln_add_song_no);

    }

    private void action() {
        tvTitlePlaylist.setText(mPlayList.getPlaylistName());
        // An empty first-song path keeps the default thumbnail visible. Otherwise the image loader
        // shows that song's picture and the default is hidden.
        if (!mPlayList.getSongFirstPath().equals("")) {
            mImageLoader.DisplayImage(mPlayList.getSongFirstPath(), imgThumbnailPlaylist);
            imgThumbnailDefault.setVisibility(View.GONE);
        }

        imgBack.setOnClickListener(view -> {
            mainActivity.onBackPressed();
            Log.e(TAG, "action: " + onChange);
        });

        imgPlayAll.setOnClickListener(view -> {
            // Play all starts at index 0. An empty list only shows a toast.
            if (songArrayList.size() > 0) {
                // Playback starts before this screen is popped, and the pager move comes last.
                mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStart(0, songArrayList);
                mainActivity.onBackPressed();
                mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
            } else {
                Toast.makeText(mainActivity, "Playlist is empty!", Toast.LENGTH_SHORT).show();
            }
        });

        lnPlayShuffle.setOnClickListener(view -> {
            if (songArrayList != null && songArrayList.size() > 0) {
                Random random = new Random();
                // nextInt returns 0 to size minus 1, so a 5-song list starts at one of indices 0
                // to 4. Only the start point is random; the list order is kept.
                int randomIndex = random.nextInt(songArrayList.size());

                mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStart(randomIndex, songArrayList);
                mainActivity.onBackPressed();
                mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
            } else {
                Toast.makeText(mainActivity, "Playlist is empty", Toast.LENGTH_SHORT).show();
            }
        });

        //  add song
        lnAddSong.setOnClickListener(view -> displayAddSong());
        lnAddSongNoSong.setOnClickListener(view -> displayAddSong());
    }

    private void initOptionMenu() {
        Drawable imgPlay = mainActivity.getDrawable(R.drawable.ic_action_play);
        Drawable imgShare = mainActivity.getDrawable(R.drawable.ic_action_share);
        Drawable imgRemove = mainActivity.getDrawable(R.drawable.ic_action_remove);

        ActionItem actionPlay = new ActionItem(ID_PLAY, "Play", imgPlay);
        ActionItem actionShare = new ActionItem(ID_SHARE, "Share", imgShare);
        ActionItem actionRemove = new ActionItem(ID_REMOVE, "Remove", imgRemove);

        // Three items, Play, Share and Remove, added in that order and dispatched by id.
        mQuickAction = new QuickAction(mainActivity, 0);

        mQuickAction.addActionItem(actionPlay);
        mQuickAction.addActionItem(actionShare);
        mQuickAction.addActionItem(actionRemove);

        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ArrayList<Song> songArrayList, int position, int actionId) {
                if (actionId == ID_PLAY) {
                    mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStart(position, songArrayList);
                    mainActivity.onBackPressed();
                    mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
                } else if (actionId == ID_SHARE) {
                    // FileProvider turns the song path into a content Uri under this authority.
                    // The read-permission flag lets the receiving app open it.
                    Uri uri = FileProvider.getUriForFile(mainActivity, "com.valmeren.mp3flashv2.provider", new File(songArrayList.get(position).getSongPath()));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Sound File"));
                } else if (actionId == ID_REMOVE) {
                    // The change is recorded first. The file is removed from the playlist by path,
                    // then from the list, then the adapter is told that row went so later rows
                    // shift up.
                    onChange = true;
                    Utils.removeAudioFromPlaylist(songArrayList.get(position).getSongPath());
                    songArrayList.remove(position);
                    mSongPlaylistAdapter.notifyItemRemoved(position);
                }
            }
            @Override
            public void onItemBeatClick(Beat beat, int position, int actionId) {

            }

            @Override
            public void onItemPlayListClick(PlayList playList, int position, int actionId) {
            }
        });
    }

    private void initPlaylist() {
        mSongPlaylistAdapter = new SongPlaylistAdapter(songArrayList, mainActivity, this);
        rcvListSong.setLayoutManager(new LinearLayoutManager(mainActivity));
        rcvListSong.setAdapter(mSongPlaylistAdapter);
    }

    private void initTask() {
        detailPlaylistTask = new DetailPlaylistTask(mPlayList.getPlaylistPath(), this);
        // Loading starts one second after setup. A new task is built on every call, so a reload
        // never re-executes an earlier task. onDestroy cancels a start still pending.
        mHandler.postDelayed(() -> detailPlaylistTask.execute(), 1000);
    }

    private void displayAddSong() {
        // The dialog receives the current playlist songs and the full song list from ListSong.
        // onAddSong is called for each song picked, and onDismiss says whether anything changed.
        AddSongDialog addSong = new AddSongDialog(mainActivity, songArrayList, ListSong.getSongArrayList()) {
            @Override
            public void onAddSong(Song song) {
                File playlist = new File(mPlayList.getPlaylistPath());
                File mp3 = new File(song.getSongPath());

                try {
                    // Commons IO copies the file into the playlist folder under its own name and
                    // leaves the source in place. A failure is logged and told with a toast, and
                    // leaves onChange as it was.
                    FileUtils.copyToDirectory(mp3, playlist);
                    onChange = true;
                } catch (IOException e) {
                    Log.e(TAG, "Error: move mp3 to playlist: " + e);
                    Toast.makeText(mainActivity, "Can't add song!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onDismiss(boolean changed) {
                // Only a changed playlist is reloaded. The progress bar shows until the new task
                // reports back.
                if (changed) {

                    progressBar.setVisibility(View.VISIBLE);

                    initTask();
                }
            }
        };

        addSong.show();
    }

    @Override
    public void setOnClickItem(int position, ArrayList<Song> songArrayList) {
        mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStart(position, songArrayList);
        mainActivity.onBackPressed();
        mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
    }

    @Override
    public void setOnClickMore(int position, ArrayList<Song> songArrayList, View view) {
        // The more button opens the quick action menu anchored on the tapped view, for that row's
        // list and position.
        mQuickAction.showOptionSongs(view, songArrayList, position);
    }


    @Override
    public void onLoadFinished(ArrayList<Song> songArrayList) {

        // The parameter shadows the field. Clearing and then adding all keeps the same list object
        // the adapter holds, and it is sorted before the adapter is notified.
        this.songArrayList.clear();

        progressBar.setVisibility(View.GONE);

        this.songArrayList.addAll(songArrayList);

        mSongPlaylistAdapter.sortList();

        mSongPlaylistAdapter.notifyDataSetChanged();

        lnNoSong.setVisibility(View.GONE);
        lnOption.setVisibility(View.VISIBLE);

        // The play-all card takes one colour after a successful load and a different one in
        // onLoadFailure.
        cvPlayAll.setCardBackgroundColor(Color.parseColor("#3FB44F"));
    }

    @Override
    public void onLoadFailure() {

        // A failure leaves the current list contents as they are and only switches to the
        // empty-state view.
        progressBar.setVisibility(View.GONE);

        lnNoSong.setVisibility(View.VISIBLE);
        lnOption.setVisibility(View.GONE);

        cvPlayAll.setCardBackgroundColor(Color.parseColor("#98999A"));
    }

    /**
     * Implemented by whoever opens this screen, to learn whether songs were added or removed.
     */
    public interface OnChangeDetailPlaylistCallback {
        void onChangePlaylist(boolean isChange);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still pending or running must not call back into this destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        if (detailPlaylistTask != null) {
            detailPlaylistTask.cancel(false);
        }

        Log.e(TAG, "onDestroy: " + onChange);
        // The callback is optional. It receives false when no song was added or removed while this
        // fragment was shown.
        if (onChangeDetailPlaylistCallback != null) {
            onChangeDetailPlaylistCallback.onChangePlaylist(onChange);
        }
    }
}
