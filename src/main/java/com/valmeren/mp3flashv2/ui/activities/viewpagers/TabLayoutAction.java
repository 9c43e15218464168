/*
 * Builds the main screen's five-page pager and its tab strip, and keeps the activity's toolbar
 * buttons and bottom player bar in step with the chosen tab. The constructor runs bindViews,
 * setViewPager and setTabLayout in that order. Fragments and views must exist before the adapter
 * is built, and tabs exist only after setupWithViewPager, so icons and the listener come last. The
 * fragment list, icons and titles share one index order, and index 2, the now-playing page, is
 * shown first.
 */
package com.valmeren.mp3flashv2.ui.activities.viewpagers;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.ui.fragments.beat.create.CreateBeatFragment;
import com.valmeren.mp3flashv2.ui.fragments.beat.list.BeatFragment;
import com.valmeren.mp3flashv2.ui.fragments.play.PlayFragment;
import com.valmeren.mp3flashv2.ui.fragments.playlist.PlaylistFragment;
import com.valmeren.mp3flashv2.ui.fragments.songs.SongFragment;
import com.valmeren.mp3flashv2.utils.RecentPlayUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class TabLayoutAction {

    private SwipeViewPager viewPager;
    private TabLayout tabLayout;
    private MainActivity mainActivity;
    /**
     * Public so other code can reach each page; these are the same instances the adapter shows.
     */
    public SongFragment mSongFragment;
    public PlaylistFragment mPlayListFragment;
    public PlayFragment mPlayFragment;
    public CreateBeatFragment mCreateBeatFragment;
    public BeatFragment mBeatFragment;
    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> titleArrayList;

    /**
     * Must match the length of icons and title and the number of fragments added, since
     * setTabLayout indexes icons and tabs with it.
     */
    public static final int SIZE_OF_TAB_LAYOUT = 5;


    /**
     * Position i here is the icon for the page at position i in the pager.
     */
    public static int[] icons = {
            R.drawable.tab_all_song,
            R.drawable.tab_playlist_song,
            R.drawable.tab_playing_song,
            R.drawable.tab_create_beat,
            R.drawable.tab_yourbeat
    };

    public static int[] title = {
            R.string.tab_all_music,
            R.string.tab_playlist,
            R.string.tab_now_playing,
            R.string.tab_create_beat,
            R.string.tab_list_beat
    };

    public TabLayoutAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        bindViews();
        setViewPager();
        setTabLayout();

    }

    private void bindViews() {
        mSongFragment = new SongFragment();
        mPlayFragment = new PlayFragment();
        mPlayListFragment = new PlaylistFragment();
        mCreateBeatFragment = new CreateBeatFragment();
        mBeatFragment = new BeatFragment();

        fragmentArrayList = new ArrayList<>();
        titleArrayList = new ArrayList<>();

        // Needs the activity's layout already set, since findViewById returns null for views that
        // are not in it.
        tabLayout = mainActivity.findViewById(R.id.tab_layout);
        viewPager = mainActivity.findViewById(R.id.view_pager);
    }

    private void setViewPager() {
        // Adding order fixes each page's position, matching icons and title.
        fragmentArrayList.add(mSongFragment);
        fragmentArrayList.add(mPlayListFragment);
        fragmentArrayList.add(mPlayFragment);
        fragmentArrayList.add(mCreateBeatFragment);
        fragmentArrayList.add(mBeatFragment);

        titleArrayList.add(mainActivity.getResources().getString(title[0]));
        titleArrayList.add(mainActivity.getResources().getString(title[1]));
        titleArrayList.add(mainActivity.getResources().getString(title[2]));
        titleArrayList.add(mainActivity.getResources().getString(title[3]));
        titleArrayList.add(mainActivity.getResources().getString(title[4]));


        ViewPagerCustomAdapter adapter = new ViewPagerCustomAdapter(mainActivity.getSupportFragmentManager(), fragmentArrayList, titleArrayList);

        viewPager.setAdapter(adapter);

        // Keeps pages up to three away from the visible one alive; from the starting page 2, pages
        // 0 to 4 are at most two away, so all five stay.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(2);

        // Creates the tabs from the adapter's page titles, which is why icons can only be set
        // afterwards.
        tabLayout.setupWithViewPager(viewPager);
        // The tab listener is not registered yet when page 2 becomes current, so its rule for page
        // 2, hiding the bottom bar, is applied here by hand.
        if (viewPager.getCurrentItem() == 2) {
            mainActivity.frPlayBottom.setVisibility(View.GONE);
        }
    }

    private void setTabLayout() {
        for (int i = 0; i < SIZE_OF_TAB_LAYOUT; i++) {
            tabLayout.getTabAt(i).setIcon(icons[i]);
        }
        // The selection happened before the listener was added, so the first selected tab's icon
        // is tinted here directly.
        tabLayout.getTabAt(2).getIcon().setColorFilter(
                mainActivity.getResources().getColor(R.color.color_selected_tab), PorterDuff.Mode.SRC_IN);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(mainActivity.getResources().getColor(R.color.color_selected_tab), PorterDuff.Mode.SRC_IN);
                // The now-playing page hides the bottom bar and search and shows settings and the
                // wave picker.
                if (tab.getPosition() == 2) {
                    mainActivity.frPlayBottom.setVisibility(View.GONE);
                    mainActivity.imgSearch.setVisibility(View.GONE);
                    mainActivity.imgSetting.setVisibility(View.VISIBLE);
                    mainActivity.imgSelectWave.setVisibility(View.VISIBLE);
                } else {
                    // Other pages show the bottom bar only when the stored recent-play path is
                    // anything but the string "12".
                    if (!RecentPlayUtils.getRecentPlayPath().equals("12")) {
                        mainActivity.frPlayBottom.setVisibility(View.VISIBLE);
                    } else {
                        mainActivity.frPlayBottom.setVisibility(View.GONE);
                    }
                }

                // Runs after the branch above, so on pages 3 and 4 it overrides a bar just made
                // visible and hides every control.
                if (tab.getPosition() == 3 || tab.getPosition() == 4) {
                    mainActivity.imgSearch.setVisibility(View.GONE);
                    mainActivity.imgSelectWave.setVisibility(View.GONE);
                    mainActivity.imgSetting.setVisibility(View.GONE);
                    mainActivity.frPlayBottom.setVisibility(View.GONE);
                }

                // Leaves the bottom bar as the earlier branch set it; only the three buttons
                // change.
                if (tab.getPosition() == 0) {
                    mainActivity.imgSearch.setVisibility(View.VISIBLE);
                    mainActivity.imgSelectWave.setVisibility(View.GONE);
                    mainActivity.imgSetting.setVisibility(View.GONE);

                }

                if(tab.getPosition() == 1){
                    mainActivity.imgSearch.setVisibility(View.GONE);
                    mainActivity.imgSelectWave.setVisibility(View.VISIBLE);
                    mainActivity.imgSetting.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the tint changes on leaving a tab; button visibility is reset by the next
                // onTabSelected.
                tab.getIcon().setColorFilter(mainActivity.getResources().getColor(R.color.color_deselected_tab), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public SwipeViewPager getViewPager() {
        return viewPager;
    }
}
