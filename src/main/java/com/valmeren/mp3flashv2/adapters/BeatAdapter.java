/*
 * Shows a list of Beat items in a RecyclerView, one row per entry of the list given to the
 * constructor, which the adapter keeps as a reference and reads in place. onCreateViewHolder
 * inflates a row, and its holder wires the clicks once; onBindViewHolder then fills the duration,
 * name and artist texts from the Beat at each position. Taps are forwarded to the
 * OnClickBeatListener: a tap on the row reports the position and Beat, and a tap on the option
 * icon also passes the tapped view.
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
import com.valmeren.mp3flashv2.models.Beat;

import java.util.ArrayList;

public class BeatAdapter extends RecyclerView.Adapter<BeatAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show once the adapter is
     * notified; getItemCount and binding both read it.
     */
    private ArrayList<Beat> beatArrayList;
    private OnClickBeatListener onClickBeatListener;

    public BeatAdapter(Context mContext, ArrayList<Beat> beatArrayList, OnClickBeatListener onClickBeatListener) {
        this.mContext = mContext;
        this.onClickBeatListener = onClickBeatListener;
        this.beatArrayList = beatArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Khi tạo ViewHolder thì gán View được tạo bên file xml đó vào
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_beat, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Beat beat = beatArrayList.get(position);
        holder.tvDuration.setText(beat.getBeatDuration());
        holder.tvBeatName.setText(beat.getBeatName());
        holder.tvBeatArtist.setText(beat.getBeatArtist());
    }

    @Override
    public int getItemCount() {
        // Lấy ra số lượng item
        return beatArrayList.size();
    }

    // Tạo ViewHolder kế thừa RecyclerView.ViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDuration, tvBeatName, tvBeatArtist;
        private ImageView imgOption;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBeatName = itemView.findViewById(R.id.tv_beat_name);
            // Keeps the name on one line; the selected state is what a marquee needs to scroll a
            // long name.
            tvBeatName.setHorizontallyScrolling(true);
            tvBeatName.setSelected(true);
            tvBeatName.requestLayout();
            tvBeatArtist = itemView.findViewById(R.id.tv_beat_artist);
            tvDuration = itemView.findViewById(R.id.tv_beat_duration);
            imgOption = itemView.findViewById(R.id.img_beat_option);

            // Listeners are set once per holder and read getAdapterPosition at tap time, so a
            // recycled holder reports the row it currently shows, not the one it was created for.
            itemView.setOnClickListener(view -> {
                if (onClickBeatListener != null)
                    onClickBeatListener
                            .setOnBeat(getAdapterPosition(), beatArrayList.get(getAdapterPosition()));
            });

            imgOption.setOnClickListener(view -> {
                if (onClickBeatListener != null)
                    onClickBeatListener
                            .setOnMore(getAdapterPosition(), beatArrayList.get(getAdapterPosition()), view);
            });
        }
    }

    // Interface trong Adapter
    public interface OnClickBeatListener {
        void setOnBeat(int pos, Beat item);
        void setOnMore(int pos, Beat item, View view);
    }
}
