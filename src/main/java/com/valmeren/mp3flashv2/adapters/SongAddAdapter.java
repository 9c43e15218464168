/*
 * Lists songs in an add-song dialog, binding the name, artist and size, and a thumbnail loaded by
 * song path. Taps on the row and on its add area both end in a single setOnAddSong call with the
 * tapped song. The song list is the caller's, read in place.
 */
package com.valmeren.mp3flashv2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.imageLoader.ImageLoader;
import com.valmeren.mp3flashv2.models.Song;

import java.util.ArrayList;

public class SongAddAdapter extends RecyclerView.Adapter<SongAddAdapter.ItemViewHolder> {
    private static final String TAG = "SongAddAdapter";
    private Context context;
    private ArrayList<Song> songArrayList;
    private OnAddSongListener onAddSongListener;
    private ImageLoader imageLoader;

    public SongAddAdapter(Context context, ArrayList<Song> songArrayList, OnAddSongListener onAddSongListener) {
        this.context = context;
        this.songArrayList = songArrayList;
        this.onAddSongListener = onAddSongListener;
        imageLoader = new ImageLoader(context);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_song_add_dialog, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Song song = songArrayList.get(position);

        holder.tvSongName.setText(song.getSongName());
        holder.tvSongArtist.setText(song.getSongArtist());
        holder.tvDuration.setText(song.getSongSize());
        imageLoader.DisplayImage(song.getSongPath(), holder.imgThumbnail);
    }

    @Override
    public int getItemCount() {
        return songArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSongName, tvSongArtist, tvDuration;
        private ImageView imgThumbnail;
        /**
         * The add area inside the row; its click listener is the only one that calls setOnAddSong.
         */
        private RelativeLayout rlAddSong;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSongName = itemView.findViewById(R.id.tv_song_name);
            tvSongName.setHorizontallyScrolling(true);
            tvSongName.setSelected(true);
            tvSongName.requestLayout();
            tvSongArtist = itemView.findViewById(R.id.tv_song_artist);
            tvDuration = itemView.findViewById(R.id.tv_song_duration);
            imgThumbnail = itemView.findViewById(R.id.img_song_thumbnail);
            rlAddSong = itemView.findViewById(R.id.rl_add_song);

            rlAddSong.setOnClickListener(view -> {
                // getAdapterPosition gives NO_POSITION while the row is being removed or before
                // layout, so the guard keeps list.get from being called with -1.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (onAddSongListener != null) {
                        onAddSongListener.setOnAddSong(getAdapterPosition(), songArrayList.get(getAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // A row tap reuses the add area's listener through performClick, so both taps
                    // run the same code and report the same song.
                    rlAddSong.performClick();
                }
            });
        }
    }

    /**
     * A single callback carrying the position and song read at tap time.
     */
    public interface OnAddSongListener {
        void setOnAddSong(int pos, Song song);
    }
}
