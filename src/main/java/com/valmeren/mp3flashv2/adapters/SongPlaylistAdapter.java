/*
 * Shows the songs of one playlist using the same row layout as the main song list, reading the
 * caller's list in place. Each row shows the name, artist and size, and a thumbnail loaded by
 * path. Both the row tap and the more icon give the listener the position and the whole list
 * rather than a single song. sortList orders the songs newest first.
 */
package com.valmeren.mp3flashv2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.imageLoader.ImageLoader;
import com.valmeren.mp3flashv2.models.Song;

import java.util.ArrayList;
import java.util.Collections;

public class SongPlaylistAdapter extends RecyclerView.Adapter<SongPlaylistAdapter.ItemViewHolder> {

    /**
     * Shared with the caller; sortList reorders it in place, and the click callbacks pass this
     * same list.
     */
    private ArrayList<Song> songArrayList;
    private Context mContext;
    private ImageLoader imageLoader;
    private OnClickItemPlaylistListener clickItemPlaylistListener;

    public SongPlaylistAdapter(ArrayList<Song> songArrayList, Context mContext, OnClickItemPlaylistListener clickItemPlaylistListener) {
        this.songArrayList = songArrayList;
        this.mContext = mContext;
        this.clickItemPlaylistListener = clickItemPlaylistListener;
        imageLoader = new ImageLoader(mContext);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_songs, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Song song = songArrayList.get(position);
        holder.tvSongName.setText(song.getSongName());
        holder.tvSongArtist.setText(song.getSongArtist());
        imageLoader.DisplayImage(song.getSongPath(), holder.imgThumbnail);
        holder.tvSongSize.setText(song.getSongSize());
    }

    @Override
    public int getItemCount() {
        return songArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSongName, tvSongArtist, tvSongSize;
        private ImageView imgThumbnail, imgMore;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSongName = itemView.findViewById(R.id.tv_song_name);
            tvSongName.setHorizontallyScrolling(true);
            tvSongName.setSelected(true);
            tvSongName.requestLayout();
            tvSongArtist = itemView.findViewById(R.id.tv_song_artist);
            tvSongSize = itemView.findViewById(R.id.tv_song_size);
            imgThumbnail = itemView.findViewById(R.id.img_song_thumbnail);
            imgMore = itemView.findViewById(R.id.img_song_option);

            // The more tap also passes the tapped icon view along with the position and list.
            imgMore.setOnClickListener(view -> {
                if (clickItemPlaylistListener != null) {
                    clickItemPlaylistListener.setOnClickMore(getAdapterPosition(), songArrayList, view);
                }
            });

            itemView.setOnClickListener(view -> {
                if (clickItemPlaylistListener != null) {
                    clickItemPlaylistListener.setOnClickItem(getAdapterPosition(), songArrayList);
                }
            });
        }
    }

    public interface OnClickItemPlaylistListener {
        void setOnClickMore(int pos, ArrayList<Song> songArrayList, View view);

        void setOnClickItem(int pos, ArrayList<Song> songArrayList);
    }

    /**
     * Sorts in place without notifying, so the caller must refresh the view afterwards. Comparing
     * song2 to song1 makes the order descending: dates 10 and 20 put the song with 20 first.
     */
    public void sortList() {
        Collections.sort(songArrayList, (song1, song2) -> song2.getSongDateModified().compareTo(song1.getSongDateModified()));
    }
}
