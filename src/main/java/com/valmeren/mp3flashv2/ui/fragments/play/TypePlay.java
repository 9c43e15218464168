/*
 * Lets the user choose between auto-detecting sound and playing local sound, and keeps that choice
 * through TypePlayUtils as -1 for none yet, 0 for detect and 1 for local. The constructor binds
 * the views, applies the stored choice and then wires the two choice buttons. Picking a mode
 * stores its value, swaps the first-start view for that mode's panel, sets the FlashLight detect
 * flag, refreshes the activity's auto-detect switch and turns detection on or off through the
 * PlayFragment held by the tab layout. The two back methods undo a choice, returning to the
 * first-start view and clearing the stored value.
 */
package com.valmeren.mp3flashv2.ui.fragments.play;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.ui.activities.MainActivity;
import com.valmeren.mp3flashv2.utils.TypePlayUtils;

public class TypePlay {

    private static final String TAG = "TypePlay";

    private View view;
    private MainActivity mainActivity;

    private LinearLayout lnViewFirstStart;

    /**
     * Public so other code can reach the two choice buttons directly.
     */
    public LinearLayout
            lnDetectSound,
            lnLocalSound;

    private RelativeLayout
            rlViewAutoDetect,
            rlViewPlayLocalSound;

    public TypePlay(View view, MainActivity mainActivity) {
        this.view = view;
        this.mainActivity = mainActivity;

        // Both init and actions use the bound views, so binding has to come first.
        bindViews();

        init();

        actions();
    }

    private void bindViews() {
        rlViewPlayLocalSound = view.findViewById(R.id.rl_view_playing);
        rlViewAutoDetect = view.findViewById(R.id.rl_view_auto_detect);
        lnViewFirstStart = view.findViewById(R.id.ln_view_first_start);
        lnDetectSound = view.findViewById(R.id.ln_detect_sound);
        lnLocalSound = view.findViewById(R.id.ln_local_sound);
    }

    private void init() {
        // Only -1 changes visibility here. For 0 or 1 the panels keep whatever visibility they
        // already have.
        int typePlay = TypePlayUtils.getTypePlay();

        // -1: no play type chosen yet
        if (typePlay == -1) {
            lnViewFirstStart.setVisibility(View.VISIBLE);
            rlViewPlayLocalSound.setVisibility(View.GONE);
            rlViewAutoDetect.setVisibility(View.GONE);
        }
    }

    private void actions() {
        // Detect choice. It stores 0, shows the auto-detect panel and switches flash detection on.
        lnDetectSound.setOnClickListener(view -> {
            TypePlayUtils.setTypePlay(0);

            lnViewFirstStart.setVisibility(View.GONE);
            rlViewAutoDetect.setVisibility(View.VISIBLE);

            FlashLight.setFlashDetect(true);

            mainActivity.runOnUiThread(() -> mainActivity.initSwitchAutoDetect());

            // TypePlay holds no reference to AutoDetectSound, so it goes through the tab layout's
            // PlayFragment. That fragment's init must already have run.
            mainActivity.mTabLayoutAction.mPlayFragment.mAutoDetect.enableAutoDetect();
        });

        // Local choice. It stores 1 and switches detection off. Unlike the detect branch, it also
        // re-enables pager swiping and the tab layout.
        lnLocalSound.setOnClickListener(view -> {
            TypePlayUtils.setTypePlay(1);

            lnViewFirstStart.setVisibility(View.GONE);
            rlViewPlayLocalSound.setVisibility(View.VISIBLE);

            FlashLight.setFlashDetect(false);

            mainActivity.mTabLayoutAction.getViewPager().setPagingEnabled(true);
            mainActivity.enableTabLayout();

            mainActivity.runOnUiThread(() -> mainActivity.initSwitchAutoDetect());

            mainActivity.mTabLayoutAction.mPlayFragment.mAutoDetect.disableAutoDetect();
        });
    }

    public RelativeLayout getRlViewAutoDetect() {
        return rlViewAutoDetect;
    }

    public RelativeLayout getRlViewPlayLocalSound() {
        return rlViewPlayLocalSound;
    }

    public LinearLayout getLnViewFirstStart() {
        return lnViewFirstStart;
    }

    /**
     * Acts only while the auto-detect panel is visible, so calling it from the local-sound panel
     * changes nothing. It clears the stored choice to -1, and init then applies the first-start
     * layout again.
     */
    public void backFirstScreenFromDetectSound() {
        if (rlViewAutoDetect.getVisibility() == View.VISIBLE) {
            rlViewAutoDetect.setVisibility(View.GONE);
            lnViewFirstStart.setVisibility(View.VISIBLE);

            TypePlayUtils.setTypePlay(-1);

            init();
        }
    }

    /**
     * The local-sound counterpart. It does nothing unless the local-sound panel is visible, then
     * clears the choice to -1 and reapplies the first-start layout.
     */
    public void backFirstScreenFromLocalSound() {
        if (rlViewPlayLocalSound.getVisibility() == View.VISIBLE) {
            rlViewPlayLocalSound.setVisibility(View.GONE);
            lnViewFirstStart.setVisibility(View.VISIBLE);

            TypePlayUtils.setTypePlay(-1);

            init();
        }
    }

}
