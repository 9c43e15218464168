/*
 * Shows the given songs in a list dialog and reports the one picked through the abstract
 * onSelectSong, which each caller supplies. The dialog passes itself to SongAddAdapter as the
 * listener, so a pick arrives in setOnAddSong, which dismisses the dialog and then forwards the
 * song. The back image closes the dialog without any callback.
 */
package com.valmeren.mp3flashv2.ui.fragments.beat.create.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.SongAddAdapter;
import com.valmeren.mp3flashv2.models.Song;

import java.util.ArrayList;

public abstract class SelectSongToCreateBeatDialog extends Dialog implements SongAddAdapter.OnAddSongListener {

    private Context mContext;
    private ArrayList<Song> songArrayList;
    private SongAddAdapter songAddAdapter;
    private ImageView imgBack;
    private RecyclerView rcvSong;

    public SelectSongToCreateBeatDialog(Context context, ArrayList<Song> songs) {
        super(context, R.style.Dialog_Theme2);
        // The list is kept as passed and only handed to the adapter in onCreate, so the rows show
        // its contents as of the first show.
        this.songArrayList = songs;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song);
        bindView();
    }

    private void bindView() {
        rcvSong = findViewById(R.id.rcv_song);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(v -> {
            dismiss();
        });
        // The adapter and layout manager are set here because the RecyclerView can only be found
        // after setContentView in onCreate.
        songAddAdapter = new SongAddAdapter(mContext, songArrayList, this);
        rcvSong.setLayoutManager(new LinearLayoutManager(mContext));
        rcvSong.setAdapter(songAddAdapter);
    }

    @Override
    public void setOnAddSong(int position, Song song) {
        // The dialog is dismissed before onSelectSong runs, so the caller's handler runs after the
        // song list is closed.
        dismiss();
        onSelectSong(song);
    }

    public abstract void onSelectSong(Song song);
}
