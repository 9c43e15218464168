/*
 * Abstract dialog that lists the songs that can still be added to a playlist. Any song in
 * songArrayList whose name matches a song already in songOfPlaylist is left out. Tapping a row
 * hands the song to onAddSong and removes the row. The back image dismisses the dialog and reports
 * through onDismiss whether anything was added.
 */
package com.valmeren.mp3flashv2.ui.fragments.playlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.SongAddAdapter;
import com.valmeren.mp3flashv2.models.Song;

import java.util.ArrayList;

public abstract class AddSongDialog extends Dialog implements SongAddAdapter.OnAddSongListener {
    private static final String TAG = "AddSongDialog";
    private Context mContext;
    private RecyclerView rcvSong;
    private SongAddAdapter songAddAdapter;
    private ArrayList<Song> songArrayList;
    private ArrayList<Song> newSongList;
    private ArrayList<Song> songOfPlaylist;
    private ImageView imgBack;
    /**
     * Set by the first add and never reset, so onDismiss(true) means at least one song was added
     * while the dialog was open.
     */
    private boolean onChange = false;

    public AddSongDialog(Context context, ArrayList<Song> songOfPlaylist, ArrayList<Song> songArrayList) {
        super(context, R.style.Dialog_Theme2);
        this.songArrayList = songArrayList;
        this.songOfPlaylist = songOfPlaylist;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song);
        // With cancel turned off, the dialog closes only through the back image, which is the path
        // that calls onDismiss.
        setCancelable(false);
        bindView();

    }

    private void bindView() {
        rcvSong = findViewById(R.id.rcv_song);
        imgBack = findViewById(R.id.img_back);
        newSongList = new ArrayList<>();

        imgBack.setOnClickListener((View view) -> {
            dismiss();
            onDismiss(onChange);
        });

        //lọc bài hát đã add rồi
        if (songOfPlaylist == null || songOfPlaylist.size() == 0) {
            newSongList.addAll(songArrayList);
        } else {
            // Each song is added and then removed again if any playlist song has the same name.
            // For example, songs A, B, C with a playlist holding B leave A and C.
            for (int i = 0; i < songArrayList.size(); i++) {
                newSongList.add(songArrayList.get(i));
                for (int j = 0; j < songOfPlaylist.size(); j++) {
                    if (songArrayList.get(i).getSongName().equals(songOfPlaylist.get(j).getSongName())) {
                        newSongList.remove(songArrayList.get(i));
                    }
                }
            }
        }
        songAddAdapter = new SongAddAdapter(mContext, newSongList, AddSongDialog.this);
        rcvSong.setLayoutManager(new LinearLayoutManager(mContext));

        rcvSong.setAdapter(songAddAdapter);
    }


    @Override
    public void setOnAddSong(int position, Song song) {
        onChange = true;
        Toast.makeText(mContext, "Added!", Toast.LENGTH_SHORT).show();
        onAddSong(song);
        // The row is removed right after onAddSong, so the same song can't be added twice from
        // this dialog.
        newSongList.remove(position);
        songAddAdapter.notifyItemRemoved(position);
    }

    public abstract void onAddSong(Song mSong);

    public abstract void onDismiss(boolean onChange);
}
