/*
 * Shows the stored beats in a vertical list and lets the user play or delete one. onViewCreated
 * binds the RecyclerView, wraps a single list instance in an adapter, starts a background load
 * that fills that list, and builds a pop-up menu with Play and Remove items. Tapping a row plays
 * the beat at once. Tapping a row's "more" control opens the pop-up anchored to that row, which
 * either plays the beat or deletes it from the database and the list. Playing goes through a
 * full-screen ad call, then hands the beat to the play fragment and moves the pager to index 2.
 */
package com.valmeren.mp3flashv2.ui.fragments.beat.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.adapters.BeatAdapter;
import com.valmeren.mp3flashv2.ads.MobileAdsControl;
import com.valmeren.mp3flashv2.db.DBManager;
import com.valmeren.mp3flashv2.models.Beat;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.fragments.BaseFragment;
import com.valmeren.mp3flashv2.widgets.quickactions.ActionItem;
import com.valmeren.mp3flashv2.widgets.quickactions.QuickAction;

import java.util.ArrayList;

public class BeatFragment extends BaseFragment implements BeatAdapter.OnClickBeatListener {

  /**
   * These ids travel with each menu item and come back as actionId in onItemBeatClick, which
   * branches on them.
   */
  private static final int ID_PLAY = 1;
  private static final int ID_REMOVE = 2;

  private ArrayList<Beat> beatArrayList;
  private BeatAdapter beatAdapter;
  private RecyclerView rcvBeat;
  private QuickAction mQuickAction;
  private BeatTask mBeatTask;

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_beat;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // bindViews must run before init, because the adapter is built around the list that bindViews
    // creates, and that same list is later filled by the load.
    bindViews();
    init();
    initTask();
    initOptionMenu();
  }

  private void bindViews(){
    beatArrayList = new ArrayList<>();
    rcvBeat = view.findViewById(R.id.rcv_beat);
  }

  private void init(){
    beatAdapter = new BeatAdapter( mainActivity, beatArrayList,BeatFragment.this);
    rcvBeat.setLayoutManager(new LinearLayoutManager(mainActivity));
    rcvBeat.setAdapter(beatAdapter);
  }

  /**
   * Clears the shared list, telling the adapter so no row that is gone is bound, and refills it
   * when the load finishes, so the adapter must keep the instance rather than copy it.
   */
  public void initTask(){
    beatArrayList.clear();
    if (beatAdapter != null){
      beatAdapter.notifyDataSetChanged();
    }
    mBeatTask = new BeatTask(mainActivity, list -> {
      beatArrayList.addAll(list);
      if (beatAdapter != null){
        beatAdapter.notifyDataSetChanged();
      }
    });
    mBeatTask.execute();
  }

  private void initOptionMenu(){
    ActionItem play = new ActionItem(ID_PLAY, "Play", mainActivity.getDrawable(R.drawable.ic_action_play));
    ActionItem remove = new ActionItem(ID_REMOVE, "Remove", mainActivity.getDrawable(R.drawable.ic_action_remove));

    mQuickAction = new QuickAction(mainActivity, 0);

    mQuickAction.addActionItem(play);
    mQuickAction.addActionItem(remove);

    //setup the action item click listener
    mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
      @Override
      public void onItemClick(ArrayList<Song> songs, int pos, int actionId) {

      }

      @Override
      public void onItemPlayListClick(PlayList playList, int pos, int actionId) {

      }

      @Override
      public void onItemBeatClick(Beat beat, int pos, int actionId) {
        if (actionId == ID_PLAY){
          // The callback ignores its arguments, so playback starts the same way whatever the
          // ad outcome.
          MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> {
            mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStartBeater(beat);
            mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
          });
        } else if (actionId == ID_REMOVE){

          // The database connection is opened for this one delete and closed right after, so no
          // connection stays open between menu taps.
          DBManager dbManager = new DBManager(mainActivity);
          dbManager.openDB();
          // The row is deleted by its id before the list entry is removed by position, so the
          // stored data and the screen stay in step.
          dbManager.deleteBeatById(beat.getBeatId());
          dbManager.closeDB();

          // pos is the row position that setOnMore handed to the menu; notifyItemRemoved updates
          // only that row rather than rebinding the whole list.
          beatArrayList.remove(pos);
          beatAdapter.notifyItemRemoved(pos);
        }
      }
    });
  }

  @Override
  public void setOnBeat(int pos, Beat beat) {
    MobileAdsControl.addFullScreenAdsClick(mainActivity, (delayTimer, typeOpen) -> {
      mainActivity.mTabLayoutAction.mPlayFragment.mPlayAction.onStartBeater(beat);
      mainActivity.mTabLayoutAction.getViewPager().setCurrentItem(2);
    });
  }

  @Override
  public void setOnMore(int pos, Beat beat, View view) {
    // Passing the beat and its position lets the menu give both back in onItemBeatClick, which
    // needs them to delete and remove the row.
    mQuickAction.showViewBeat(view, beat, pos);
  }
}
