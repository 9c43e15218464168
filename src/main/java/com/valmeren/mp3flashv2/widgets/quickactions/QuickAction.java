package com.valmeren.mp3flashv2.widgets.quickactions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;

import java.util.ArrayList;

/**
 * The option menu of a song list, a playlist or a beat: a popup under the anchor that lists the
 * action items (icon above title). A tap on an item dismisses the popup, then reports the item's
 * action id together with what the popup was shown for.
 */
public class QuickAction {
    private final Context context;
    /**
     * 0 lays the items out in a row, 1 in a column (LinearLayout.HORIZONTAL / VERTICAL).
     */
    private final int orientation;
    private final ArrayList<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener listener;
    private PopupWindow popupWindow;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem actionItem) {
        actionItems.add(actionItem);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void showOptionSongs(View anchor, ArrayList<Song> songs, int pos) {
        show(anchor, actionId -> listener.onItemClick(songs, pos, actionId));
    }

    public void showOptionPlayList(View anchor, PlayList playList, int pos) {
        show(anchor, actionId -> listener.onItemPlayListClick(playList, pos, actionId));
    }

    public void showViewBeat(View anchor, Beat beat, int pos) {
        show(anchor, actionId -> listener.onItemBeatClick(beat, pos, actionId));
    }

    private void show(View anchor, OnAction onAction) {
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(orientation);
        content.setBackgroundColor(0xEE212121);
        content.setPadding(pad, pad, pad, pad);
        for (ActionItem item : actionItems) {
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(pad, pad, pad, pad);
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            itemView.setOnClickListener(v -> {
                popupWindow.dismiss();
                onAction.onAction(item.getActionId());
            });
            content.addView(itemView);
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    private interface OnAction {
        void onAction(int actionId);
    }

    public interface OnActionItemClickListener {
        void onItemClick(ArrayList<Song> songs, int pos, int actionId);

        void onItemPlayListClick(PlayList playList, int pos, int actionId);

        void onItemBeatClick(Beat beat, int pos, int actionId);
    }
}
