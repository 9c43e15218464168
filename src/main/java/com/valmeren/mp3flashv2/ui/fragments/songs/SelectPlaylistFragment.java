package com.valmeren.mp3flashv2.ui.fragments.songs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.PlayListAdapter;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Picks a playlist for the song given through setSong. setPlayListArrayList must be called before
 * the view is created, because bindViews walks that list straight away.
 */
public class SelectPlaylistFragment extends BaseFragment implements PlayListAdapter.OnClickPlayListListener {

    private static final String TAG = "SelectPlaylistDialog";

    private RecyclerView rcvPlaylist;
    private ImageView imgBack;
    private Song song;
    private ArrayList<PlayList> playListArrayList;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_select_playlist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
    }

    private void bindViews() {
        rcvPlaylist = view.findViewById(R.id.rcv_playlist);
        imgBack = view.findViewById(R.id.img_back);

        imgBack.setOnClickListener(v -> mainActivity.onBackPressed());

        // The entry named "adddd" is removed from this screen's own copy of the list, so the
        // caller's list keeps it. Breaking right after the remove keeps the for-each loop from
        // throwing ConcurrentModificationException.
        for (PlayList playList : playListArrayList) {
            if (playList.getPlaylistName().equals("adddd")) {
                playListArrayList.remove(playList);
                break;
            }
        }
        mPlaylistAdapter = new PlayListAdapter(mainActivity, playListArrayList, this);
        rcvPlaylist.setLayoutManager(new GridLayoutManager(mainActivity, 3, RecyclerView.VERTICAL, false));
        rcvPlaylist.setAdapter(mPlaylistAdapter);
    }

    private PlayListAdapter mPlaylistAdapter;

    public void setPlayListArrayList(ArrayList<PlayList> playListArrayList) {
        this.playListArrayList = new ArrayList<>(playListArrayList);
    }

    public void setSong(Song song) {
        this.song = song;
    }

    @Override
    public void setOnClickAddPlayList() {

    }

    @Override
    public void setOnClickItemPlayList(int position, PlayList playList) {

        // The file is copied into the playlist folder, so the song also stays where it was. Once
        // it is there the success toast shows, the playlist is refreshed and the back click closes
        // this screen. A failed copy is only logged, and this screen stays open.
        File destFolderTarget = new File(playList.getPlaylistPath());
        File src = new File(song.getSongPath());

        try {
            FileUtils.copyToDirectory(src, destFolderTarget);
            Toast.makeText(mainActivity, "Added to playlist!", Toast.LENGTH_SHORT).show();
            mainActivity.updatePlaylist();
            imgBack.performClick();
        } catch (IOException e) {
            Log.e(TAG, "move mp3 to playlist: " + e);
        }
    }

    @Override
    public void setOnLongClickItemPlayList(int position, PlayList playList, View v) {

    }
}
