/*
 * Shows playlists in a RecyclerView using two row kinds, ordinary playlist rows and an
 * add-playlist row, told apart by the entry's name. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only playlist rows
 * with the name, the song count and a thumbnail loaded from the playlist's first song path. Clicks
 * on either kind go to the OnClickPlayListListener. sortList reorders the same list the caller
 * passed in.
 */
package com.valmeren.mp3flashv2.adapters;

import android.annotation.SuppressLint;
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
import com.valmeren.mp3flashv2.models.PlayList;

import java.util.ArrayList;
import java.util.Collections;

public class PlayListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "PlayListAdapter";

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; the two
     * methods must stay in step.
     */
    private static final int ITEM_TYPE = 1, ADD_TYPE = 0;
    private Context mContext;
    private ArrayList<PlayList> playListArrayList;
    private OnClickPlayListListener onClickPlayListListener;
    /**
     * One ImageLoader per adapter, built from the context, serves every row thumbnail.
     */
    private ImageLoader imageLoader;

    public PlayListAdapter(Context mContext, ArrayList<PlayList> playListArrayList, OnClickPlayListListener onClickPlayListListener) {
        this.mContext = mContext;
        this.onClickPlayListListener = onClickPlayListListener;
        this.playListArrayList = playListArrayList;
        imageLoader = new ImageLoader(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_playlist, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == ADD_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_playlist, parent, false);
            return new AddViewHolder(view);
        }
        return null;
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The add row has no data to show, so only playlist rows are filled here.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            PlayList playList = playListArrayList.get(position);
            itemViewHolder.tvTitlePlaylist.setText(playList.getPlaylistName());
            // Appends a fixed suffix to the count, so a value of 5 shows as "5 songs".
            itemViewHolder.tvCountSong.setText(playList.getPlaylistSong() + " songs");
            imageLoader.DisplayImage(playList.getSongFirstPath(), itemViewHolder.imgThumbnail);
        }
    }

    /**
     * Each call reads the name of the entry at that position, so every entry needs a non-null name
     * for equals to be called on it.
     */
    @Override
    public int getItemViewType(int position) {
        // The "adddd" entry is the placeholder for the add-playlist button
        if (playListArrayList.get(position).getPlaylistName().equals("adddd"))
            return ADD_TYPE;
        return ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        return playListArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitlePlaylist, tvCountSong;
        private ImageView imgThumbnail;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitlePlaylist = itemView.findViewById(R.id.tv_title_playlist);
            // Keeps the title on one line; the selected state lets a marquee scroll a long title.
            tvTitlePlaylist.setHorizontallyScrolling(true);
            tvTitlePlaylist.setSelected(true);
            tvTitlePlaylist.requestLayout();
            tvCountSong = itemView.findViewById(R.id.tv_count_song_playlist);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail_playlist);

            itemView.setOnClickListener(view -> {
                if (onClickPlayListListener != null)
                    onClickPlayListListener.setOnClickItemPlayList(getAdapterPosition(), playListArrayList.get(getAdapterPosition()));
            });

            // Returning true consumes the long press, so the plain click listener does not also
            // fire after it.
            itemView.setOnLongClickListener(view -> {
                if (onClickPlayListListener != null)
                    onClickPlayListListener.setOnLongClickItemPlayList(getAdapterPosition(), playListArrayList.get(getAdapterPosition()), itemView);
                return true;
            });
        }
    }

    /**
     * The add row binds nothing; a tap only tells the listener to start adding a playlist, with no
     * position or entry.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                if (onClickPlayListListener != null)
                    onClickPlayListListener.setOnClickAddPlayList();
            });
        }
    }

    /**
     * Callbacks the host implements; the item callbacks receive the position and entry read at the
     * moment of the tap.
     */
    public interface OnClickPlayListListener {

        void setOnClickAddPlayList();

        void setOnClickItemPlayList(int pos, PlayList playList);

        void setOnLongClickItemPlayList(int pos, PlayList playList, View view);
    }

    /**
     * Puts the newest last-modified value first. The add entry is sorted by its own value like any
     * other entry. This does not notify, so the caller must refresh. A null value throws when
     * it is the receiver of compareTo.
     */
    public void sortList() {
        // Comparing o2 to o1 reverses the natural order of the values, so with values 3 and 7 the
        // entry with 7 comes first.
        Collections.sort(playListArrayList, (o1, o2) -> o2.getPlaylistLastModified().compareTo(o1.getPlaylistLastModified()));

    }

}
