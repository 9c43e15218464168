package com.valmeren.mp3flashv2.ui.activities.viewpagers;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViewPagerCustomAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragmentArrayList;
    private ArrayList<String> titleArrayList;

    public ViewPagerCustomAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragmentArrayList, ArrayList<String> titleArrayList) {
        // Only the current page reaches RESUMED. The other kept pages stop at STARTED.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentArrayList = fragmentArrayList;
        this.titleArrayList = titleArrayList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This returns the same instances held in the list, so callers keep direct references to
        // the live fragments.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentArrayList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, or this throws
        // IndexOutOfBoundsException.
        return titleArrayList.get(position);
    }

    /**
     * Keeps no pages across a recreated activity: the pages are always the list's fragments, which
     * the activity's fields point at, so none of the old ones may come back in their place.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-add every page.
        return POSITION_NONE;
    }
}
