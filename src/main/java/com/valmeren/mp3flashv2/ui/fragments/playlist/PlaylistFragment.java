/*
 * Shows the playlists as a grid of three columns whose first tile adds a new playlist, and each
 * playlist maps to a folder at its getPlaylistPath. onViewCreated binds the grid, starts an
 * asynchronous load through initTask, then builds the long-press menu. Create, rename and a
 * changed detail screen each reload the whole list through initTask, while remove edits the list
 * in place. Play loads the playlist's songs with DetailPlaylistTask, starts them through the main
 * activity's play action and moves the tab pager to item 2.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.PlayListAdapter;
import com.valmeren.mp3flashv2.ads.MobileAdsControl;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;
import com.valmeren.mp3flashv2.ui.fragments.playlist.dialog.NewPlayListDialog;
import com.valmeren.mp3flashv2.ui.fragments.playlist.dialog.RenamePlaylistDialog;
import com.valmeren.mp3flashv2.ui.fragments.playlist.task.DetailPlaylistTask;
import com.valmeren.mp3flashv2.ui.fragments.playlist.task.PlayListTask;
import com.valmeren.mp3flashv2.widgets.quickactions.ActionItem;
import com.valmeren.mp3flashv2.widgets.quickactions.QuickAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class PlaylistFragment extends BaseFragment implements PlayListAdapter.OnClickPlayListListener, NewPlayListDialog.NewPlaylistCallback, DetailPlayListFragment.OnChangeDetailPlaylistCallback {
    /**
     * Action ids that onItemPlayListClick compares to tell Play, Rename and Remove apart, so they
     * must stay distinct.
     */
    private static final int ID_PLAY = 1;
    private static final int ID_RENAME = 2;
    private static final int ID_REMOVE = 3;
    private ProgressDialog progressDialog;
    private RecyclerView rcvPlaylist;
    private PlayListAdapter mPlayListAdapter;
    public ArrayList<PlayList> playListArrayList;
    private PlayListTask mTask;
    private DetailPlaylistTask mDetailTask;
    private QuickAction mQuickAction;
    /**
     * Set by onPlaylistSaved and read only when a reload started with isOpen true finishes.
     */
    private String newPlaylistName;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_playlist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before initTask, which clears the list and notifies the adapter that
        // bindViews creates.
        bindViews();
        initTask(false);
        initOptionMenu();

    }


    private void bindViews() {
        // One list object is created here and handed to the adapter, so later code changes this
        // same list and then notifies the adapter rather than replacing it.
        playListArrayList = new ArrayList<>();
        rcvPlaylist = view.findViewById(R.id.rcv_playlist);
        mPlayListAdapter = new PlayListAdapter(mainActivity, playListArrayList, this);
        rcvPlaylist.setLayoutManager(new GridLayoutManager(mainActivity, 3, RecyclerView.VERTICAL, false));
        rcvPlaylist.setAdapter(mPlayListAdapter);
    }

    /**
     * Reloads the list asynchronously. Only onPlaylistSaved passes true, and then the playlist it
     * created is opened once the load ends.
     */
    public void initTask(boolean isOpen) {
        // The list is cleared at once and the adapter told, so the grid never binds rows that
        // are gone; it fills again when the load callback runs.
        playListArrayList.clear();
        mPlayListAdapter.notifyDataSetChanged();

        // The loaded playlists are added and sorted first, and the add tile is inserted at index 0
        // only afterwards, so the sort can never move it out of the first cell.
        mTask = new PlayListTask(playLists -> {
            playListArrayList.addAll(playLists);
            mPlayListAdapter.sortList();
            // placeholder entry shown as the "add playlist" tile
            playListArrayList.add(0, new PlayList("adddd"));
            mPlayListAdapter.notifyDataSetChanged();
            if (isOpen) {
                // The playlist just created is found by its name, wherever the sort put it. The ad
                // callback's arguments are not checked; navigation depends only on the callback
                // running.
                for (PlayList playList : playLists) {
                    // Names are compared exactly, so a playlist named "Rock" is not matched by
                    // "rock".
                    if (playList.getPlaylistName().equals(newPlaylistName))
                        MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> mainActivity.detailPlaylistFragment(playList, PlaylistFragment.this));
                }
            }
        });
        mTask.execute();
    }


    private void initOptionMenu() {
        ActionItem itemPlay = new ActionItem(ID_PLAY, "Play", mainActivity.getDrawable(R.drawable.ic_action_play));
        ActionItem itemRename = new ActionItem(ID_RENAME, "Rename", mainActivity.getDrawable(R.drawable.ic_action_edit));
        ActionItem itemRemove = new ActionItem(ID_REMOVE, "Remove", mainActivity.getDrawable(R.drawable.ic_action_remove));
        mQuickAction = new QuickAction(mainActivity, 0);

        mQuickAction.addActionItem(itemPlay);
        mQuickAction.addActionItem(itemRename);
        mQuickAction.addActionItem(itemRemove);

        // This menu only shows playlists, so only the playlist callback does anything and the song
        // and beat callbacks are left empty.
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ArrayList<Song> songs, int songPosition, int actionId) {

            }

            @Override
            public void onItemPlayListClick(PlayList playList, int position, int actionId) {
                if (actionId == ID_RENAME) {
                    showRenameDialog(playList);
                } else if (actionId == ID_PLAY) {
                    // The spinner can't be cancelled, which keeps the user from starting another
                    // action while the songs load; both load callbacks dismiss it.
                    showProgress();
                    mDetailTask = new DetailPlaylistTask(playList.getPlaylistPath(), new DetailPlaylistTask.DetailPlaylistTaskCallBack() {
                        @Override
                        public void onLoadFinished(ArrayList<Song> songArrayList) {
                            progressDialog.dismiss();
                            // Playback starts at song index 0, the back press leaves the current
                            // screen, and the pager is then moved to item 2.
                            mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStart(0, songArrayList);
                            mainActivity.onBackPressed();
                            mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
                        }

                        @Override
                        public void onLoadFailure() {
                            progressDialog.dismiss();
                            // A failed load is shown to the user as an empty playlist.
                            Toast.makeText(mainActivity, "Playlist is empty!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    mDetailTask.execute();

                } else if (actionId == ID_REMOVE) {
                    removePlaylist(playList, position);
                }
            }

            @Override
            public void onItemBeatClick(Beat beat, int position, int actionId) {

            }
        });
    }

    private void removePlaylist(PlayList playList, int position) {
        // Deleting the folder with Commons IO removes it together with every file inside it. A
        // path that is not a directory skips the delete, and an IOException is only printed.
        File file = new File(playList.getPlaylistPath());
        if (file.isDirectory()) {
            try {
                FileUtils.deleteDirectory(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The row goes from the list before notifyItemRemoved, so the adapter sees the list after
        // the removal and animates only that row.
        playListArrayList.remove(position);
        mPlayListAdapter.notifyItemRemoved(position);
    }

    private void showRenameDialog(PlayList playList) {
        new RenamePlaylistDialog(mainActivity, playList) {
            @Override
            public void onSave(String newName) {
                File folder = new File(playList.getPlaylistPath());
                // Only the folder name changes; its parent directory stays the same. A rename that
                // fails is told with a toast. The whole list is then reloaded so names and paths
                // match what is on disk.
                if (!folder.renameTo(new File(folder.getParent(), newName)))
                    Toast.makeText(mainActivity, "Can't rename playlist!", Toast.LENGTH_SHORT).show();
                initTask(false);
                dismiss();
            }
        }.show();

    }

    private void showProgress() {
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage("Loading playlist...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public void setOnClickItemPlayList(int position, PlayList playList) {
        // The playlist opens in the ad callback, and this fragment is passed as the detail
        // screen's change callback so onChangePlaylist can reload the list later.
        MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> mainActivity.detailPlaylistFragment(playList, PlaylistFragment.this));
    }

    @Override
    public void setOnClickAddPlayList() {
        NewPlayListDialog dialog = new NewPlayListDialog(mainActivity, PlaylistFragment.this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Gravity.BOTTOM makes y an offset from the bottom edge, so the dialog sits 300 pixels
        // above it, and clearing FLAG_DIM_BEHIND leaves the screen behind it undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.y = 300;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
    }

    @Override
    public void setOnLongClickItemPlayList(int position, PlayList playList, View anchor) {
        mQuickAction.showOptionPlayList(anchor, playList, position);
    }

    @Override
    public void onPlaylistSaved(String name) {
        Toast.makeText(mainActivity, "Create success!", Toast.LENGTH_SHORT).show();
        // Passing true opens the playlist with this name after the reload.
        newPlaylistName = name;
        initTask(true);
    }

    @Override
    public void onPlaylistFailure() {
        // NewPlayListDialog calls this when PlayListFolder.createPlaylist returns false.
        Toast.makeText(mainActivity, "Playlist is exist!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns the list the adapter shows, so once a load has finished it includes the add tile at
     * index 0.
     */
    public ArrayList<PlayList> getPlayListArrayList() {
        return this.playListArrayList;
    }

    @Override
    public void onChangePlaylist(boolean changed) {
        // The detail screen reports whether it changed anything, and the list is reloaded only
        // then.
        if (changed) {
            initTask(false);
        }
    }
}
