/*
 * Shows songs in a RecyclerView while keeping two lists: the full list passed in, and a shown list
 * that rows, counts and clicks all use. The shown list starts empty, so nothing appears until
 * updateList copies the new songs into both lists, sorts the shown one by the saved sort type and
 * notifies, or until a filter publishes its results. getFilter narrows the shown list by song
 * name. Clicks hand the shown list itself to SongClickListener, so positions match what is on
 * screen.
 */
package com.valmeren.mp3flashv2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.imageLoader.ImageLoader;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.utils.SortSongUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SongAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SongAdapter";

    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * songArrayList is the caller's list, refilled in place by updateList; songSearchArrayList is
     * what is shown and may be replaced outright by a filter result.
     */
    private ArrayList<Song> songArrayList, songSearchArrayList = new ArrayList<>();
    private SongClickListener mSongClickListener;

    public SongAdapter(Context mContext, ArrayList<Song> songArrayList, SongClickListener mSongClickListener) {
        this.mContext = mContext;
        this.songArrayList = songArrayList;
        this.mSongClickListener = mSongClickListener;
        mImageLoader = new ImageLoader(mContext);
    }

    /**
     * Each call returns a new Filter over a copy of the full list taken on the calling thread, so
     * the worker thread neither reads a list that updateList changes nor swaps the shown list
     * before publishResults. Matching is a case-insensitive substring test on the song name only.
     */
    public Filter getFilter() {
        ArrayList<Song> songs = new ArrayList<>(songArrayList);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String str = charSequence.toString().trim();
                ArrayList<Song> filter = new ArrayList<>();
                // An empty or blank query returns the whole copy, so clearing the search shows
                // every song again, in the order of the full list.
                if (str.isEmpty())
                    filter = songs;
                else {
                    for (Song song : songs) {
                        if (song.getSongName().toLowerCase().contains(str.toLowerCase()))
                            filter.add(song);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filter;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and replaces the shown list with the filter's own list;
                // later sorts and updateList clears act on that list.
                songSearchArrayList = (ArrayList<Song>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_songs, parent, false);
        return new ItemSongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ItemSongViewHolder) {
            ItemSongViewHolder songViewHolder = (ItemSongViewHolder) holder;

            Song song = songSearchArrayList.get(pos);

            songViewHolder.tvSongName.setText(song.getSongName());
            songViewHolder.tvSongArtist.setText(song.getSongArtist());
            songViewHolder.tvSongSize.setText(song.getSongSize());
            mImageLoader.DisplayImage(song.getSongPath(), songViewHolder.imgSongThumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return songSearchArrayList.size();
    }

    public void updateList(ArrayList<Song> songArrayList) {
        // Both lists are refilled from the argument, so after a search the shown list holds every
        // song again.
        songSearchArrayList.clear();

        this.songArrayList.clear();
        this.songArrayList.addAll(songArrayList);

        songSearchArrayList.addAll(songArrayList);
        // Only the shown list is sorted; the full list keeps the caller's order, and that is the
        // order a later filter starts from.
        sortMusic(SortSongUtils.getSort());
        notifyDataSetChanged();
    }

    // 1: name A-Z, 2: name Z-A, 3: date modified
    public void sortMusic(int type) {
        // Any other type value leaves the order unchanged; for example 0 skips all three branches.
        if (type == 1)
            sortNameA2Z();
        else if (type == 2)
            sortNameZ2A();
        else if (type == 3)
            sortDate();
    }

    private void sortNameA2Z() {
        // String compareTo is case-sensitive, so with type 1 "Zoo" sorts before "apple" because
        // uppercase letters come first.
        Collections.sort(songSearchArrayList, (song1, song2) -> song1.getSongName().compareTo(song2.getSongName()));
    }

    private void sortNameZ2A() {
        Collections.sort(songSearchArrayList, (song1, song2) -> song2.getSongName().compareTo(song1.getSongName()));
    }

    private void sortDate() {
        // Ascending order, so the oldest modified value comes first.
        Collections.sort(songSearchArrayList, (song1, song2) -> song1.getSongDateModified().compareTo(song2.getSongDateModified()));
    }

    public class ItemSongViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSongName, tvSongArtist, tvSongSize;
        private ImageView imgSongOption, imgSongThumbnail;

        public ItemSongViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSongName = itemView.findViewById(R.id.tv_song_name);
            tvSongName.setHorizontallyScrolling(true);
            tvSongName.setSelected(true);
            tvSongName.requestLayout();
            tvSongArtist = itemView.findViewById(R.id.tv_song_artist);
            tvSongSize = itemView.findViewById(R.id.tv_song_size);
            imgSongOption = itemView.findViewById(R.id.img_song_option);
            imgSongThumbnail = itemView.findViewById(R.id.img_song_thumbnail);

            itemView.setOnClickListener(view -> {
                // Passes the shown list, so the listener gets the tapped song in the filtered and
                // sorted order the user sees.
                if (mSongClickListener != null)
                    mSongClickListener.setOnClickItemSong(getAdapterPosition(), songSearchArrayList.get(getAdapterPosition()), songSearchArrayList);
            });

            imgSongOption.setOnClickListener(view -> {
                if (mSongClickListener != null)
                    mSongClickListener.setOnClickSongOption(getAdapterPosition(), songSearchArrayList, view);
            });
        }
    }

    public interface SongClickListener {
        void setOnClickItemSong(int pos, Song song, ArrayList<Song> songArrayList);

        void setOnClickSongOption(int pos, ArrayList<Song> songArrayList, View view);
    }
}
