/*
 * Hosts the main screen: a side drawer, a tab pager built by TabLayoutAction, a search bar and a
 * bottom play bar. Nearly every action reaches through mTabLayoutAction into its fragments (play,
 * create-beat, song, playlist, beat), so that object must exist before any listener can fire. Two
 * shared flags, the play type in TypePlayUtils and the flash-detect flag in FlashLight, are reset
 * at creation and destruction and rewritten from the switch, the settings dialog and the play bar.
 * Back presses unwind in layers: the drawer, then added fragments, then sub-screens of the play
 * page, then a two-press exit.
 */
package com.valmeren.mp3flashv2.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.ads.Config;
import com.valmeren.mp3flashv2.ads.FlurryAdsLoader;
import com.valmeren.mp3flashv2.ads.MobileAdsControl;
import com.valmeren.mp3flashv2.db.DBManager;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.helpers.SoundMeter;
import com.valmeren.mp3flashv2.models.PlayList;
import com.valmeren.mp3flashv2.models.Song;
import com.valmeren.mp3flashv2.ui.activities.viewpagers.TabLayoutAction;
import com.valmeren.mp3flashv2.ui.activities.widgets.PlayBottomView;
import com.valmeren.mp3flashv2.ui.dialogs.SettingDialog;
import com.valmeren.mp3flashv2.ui.dialogs.UpdateDialog;
import com.valmeren.mp3flashv2.ui.dialogs.WarningSaveDialog;
import com.valmeren.mp3flashv2.ui.fragments.TypeOfVisualizeFragment;
import com.valmeren.mp3flashv2.ui.fragments.playlist.DetailPlayListFragment;
import com.valmeren.mp3flashv2.ui.fragments.songs.SelectPlaylistFragment;
import com.valmeren.mp3flashv2.utils.TypePlayUtils;
import com.valmeren.mp3flashv2.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        PlayBottomView.PlayBottomViewCallBack, TextWatcher {

    private NavigationView mNavigationView;

    private DrawerLayout mDrawerLayout;

    private ImageView imgNavigation;

    /**
     * The first back press at the root sets this flag and a posted task clears it 3000 ms later.
     * Only a second press inside that window finishes the activity.
     */
    protected boolean isExit = false;

    public ImageView imgSearch;

    public ImageView imgCloseSearch;

    public ImageView imgSelectWave;

    public ImageView imgSetting;

    private EditText edtSearch;

    public RelativeLayout rlSearchBar;

    public FrameLayout frPlayBottom;

    public TabLayoutAction mTabLayoutAction;

    public SoundMeter soundMeter;

    public PlayBottomView mPlayBottomView;

    /**
     * Drawer switch that mirrors FlashLight.isFlashDetect(); initSwitchAutoDetect copies the flag
     * into it.
     */
    private SwitchButton mSwitchAutoDetect;

    private SwitchButton mSwitchAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is brought back from a saved state: the tab pages are made anew below and
        // the fields that reach them must be the ones shown.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Resets the shared play type so that the first onPlay sees a value other than 1 and takes
        // the branch that sets it.
        TypePlayUtils.setTypePlay(-1);
        // bindViews must run first: init, actions and setPlayBottomView all read the views it
        // looks up.
        bindViews();
        init();
        actions();
        setPlayBottomView();
        initSQL();
    }

    /**
     * Opens a DBManager connection at start-up and closes it straight away; no query runs here.
     */
    private void initSQL() {
        DBManager dbManager = new DBManager(this);
        dbManager.openDB();
        dbManager.closeDB();
    }

    private void init() {
        // Created before the switch listener is attached, because that listener and most handlers
        // below reach through it.
        mTabLayoutAction = new TabLayoutAction(this);
        // A null tint list makes the drawer icons show their own colours.
        mNavigationView.setItemIconTintList(null);
        mNavigationView.setNavigationItemSelectedListener(this);
        // The drawer cannot be swiped open; only the navigation icon opens it, through openDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initSwitchNavigation();
        initSwitchAutoDetect();
        edtSearch.addTextChangedListener(this);
        MobileAdsControl.addInterAds(this);
        MobileAdsControl.addBannerAds(this);
        showUpdateApp();
        FlurryAdsLoader.getIDAds();
    }

    /**
     * Any update mode other than the string "0" shows the update dialog on each creation.
     */
    private void showUpdateApp() {
        if (!Config.getUpdateMode().equals("0")) {
            new UpdateDialog(this).showDialog();
        }
    }

    private void bindViews() {
        soundMeter = new SoundMeter();
        imgSearch = findViewById(R.id.img_search);
        imgSelectWave = findViewById(R.id.img_wave_selection);
        imgSetting = findViewById(R.id.img_setting);
        rlSearchBar = findViewById(R.id.rl_search);
        imgCloseSearch = findViewById(R.id.img_close_search);
        edtSearch = findViewById(R.id.edt_search);
        imgNavigation = findViewById(R.id.img_navigation);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        frPlayBottom = findViewById(R.id.fr_widget_bottom);
    }

    /**
     * The lookup goes through the menu item's action view, because the switch is not part of the
     * activity layout.
     */
    private void initSwitchNavigation() {
        // The switch sits inside the menu item's action view.
        mSwitchAutoDetect = mNavigationView.getMenu().findItem(R.id.nav_auto_detect).getActionView().findViewById(R.id.switch_auto_detect);
    }

    /**
     * The state is copied from the flag before the listener is attached. Later calls run
     * setChecked while the earlier listener is still attached, and onBackPressed detaches it first
     * to avoid that.
     */
    public void initSwitchAutoDetect() {
        mSwitchAutoDetect.setChecked(FlashLight.isFlashDetect());
        mSwitchAutoDetect.setOnCheckedChangeListener((view, isChecked) -> {
            FlashLight.setFlashDetect(isChecked);
            // The flashlight is turned off on either change, so no light is left on from the mode
            // being left.
            FlashLight.init().disableFlashlight();
            // Turning on leaves the local-sound screen, opens the detect-sound screen by clicking
            // its entry and shows the helper frame. If the play action's media player is playing,
            // a click on its play button follows.
            if (isChecked) {
                mTabLayoutAction.mPlayFragment.mTypePlay.backFirstScreenFromLocalSound();
                runOnUiThread(() -> mTabLayoutAction.mPlayFragment.mTypePlay.lnDetectSound.performClick());
                mTabLayoutAction.mPlayFragment.mAutoDetect.frameHelper.setVisibility(View.VISIBLE);
                if (mTabLayoutAction.mPlayFragment.mPlayAction.getmMediaPlayer().isPlaying())
                    mTabLayoutAction.mPlayFragment.mPlayAction.imgPlay.performClick();
            } else {
                // Turning off does the reverse: it leaves the detect screen and clicks into the
                // local-sound screen.
                mTabLayoutAction.mPlayFragment.mTypePlay.backFirstScreenFromDetectSound();
                runOnUiThread(() -> mTabLayoutAction.mPlayFragment.mTypePlay.lnLocalSound.performClick());
            }
            // Page 2 is also the page the drawer's Now playing item selects, so either switch
            // state ends on the play page.
            mTabLayoutAction.getViewPager().setCurrentItem(2);
        });
    }

    private void actions() {
        imgNavigation.setOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        // The visualizer picker is refused while a created beat plays or auto detect is on.
        // Otherwise it opens only from the full-screen ad callback, and the chosen visualizer is
        // added to the play action.
        imgSelectWave.setOnClickListener(v -> {
            if (mTabLayoutAction.mPlayFragment.mPlayAction.isBeat() || FlashLight.isFlashDetect()) {
                Toast.makeText(this, "You are playing beat create or auto detect! Please change to local sound to continue.", Toast.LENGTH_SHORT).show();
                return;
            }
            MobileAdsControl.addFullScreenAdsClick(this, (delayTimer, typeOpen) -> selectVisualize(() ->
                    mTabLayoutAction.mPlayFragment.mPlayAction.addVisualizerView()));
        });
        imgSearch.setOnClickListener(v -> rlSearchBar.setVisibility(View.VISIBLE));
        // Clearing the text fires afterTextChanged, so searchSongs runs again with an empty query.
        imgCloseSearch.setOnClickListener(v -> {
            rlSearchBar.setVisibility(View.GONE);
            edtSearch.setText("");
        });
        // The dialog override stores the flag and re-syncs the drawer switch. That switch's
        // listener is still attached, so a changed state also runs its screen switching.
        imgSetting.setOnClickListener(v -> new SettingDialog(this) {
            @Override
            public void onSwitchAutoDetect(boolean isChecked) {
                FlashLight.setFlashDetect(isChecked);
                initSwitchAutoDetect();
            }

        }.show());
    }

    /**
     * The tab strip's first child is the LinearLayout that holds one view per tab. Each of those
     * views is made unclickable, and enableTabLayout undoes exactly this.
     */
    public void disableTabLayout() {
        LinearLayout vg = (LinearLayout) mTabLayoutAction.getTabLayout().getChildAt(0);
        vg.setEnabled(false);
        for (int i = 0; i < vg.getChildCount(); i++) {
            vg.getChildAt(i).setClickable(false);
        }
    }

    public void enableTabLayout() {
        LinearLayout vg = (LinearLayout) mTabLayoutAction.getTabLayout().getChildAt(0);
        vg.setEnabled(true);
        for (int i = 0; i < vg.getChildCount(); i++) {
            vg.getChildAt(i).setClickable(true);
        }
    }

    /**
     * The bottom bar is built into frPlayBottom with this activity as its callback, which is how
     * onPlay, onNext and onPrevious are reached.
     */
    private void setPlayBottomView() {
        mPlayBottomView = new PlayBottomView(frPlayBottom, this);
    }

    /**
     * Delegates to the play fragment's play action with the index into the given list.
     */
    public void startPlayer(int position, ArrayList<Song> songArrayList) {
        mTabLayoutAction.mPlayFragment.mPlayAction.onStart(position, songArrayList);
    }

    @Override
    public void onBackPressed() {
        // A non-zero back stack means a fragment added by addFragment is showing;
        // super.onBackPressed pops it.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        RelativeLayout rlViewPlayLocalSound = mTabLayoutAction.mPlayFragment.mTypePlay.getRlViewPlayLocalSound();
        RelativeLayout rlViewAutoDetect = mTabLayoutAction.mPlayFragment.mTypePlay.getRlViewAutoDetect();
        LinearLayout lnViewFirstStart = mTabLayoutAction.mPlayFragment.mTypePlay.getLnViewFirstStart();

        // only for Navigation Drawer
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (count > 0) {
                // only for fragments
                super.onBackPressed();
            } else {
                // On the play page, a hidden first-start view means a sub-screen is open. Back
                // then returns to the first screen instead of exiting, turns auto detect off and
                // clears any pending exit.
                if (mTabLayoutAction.getViewPager().getCurrentItem() == 2) {
                    if (lnViewFirstStart.getVisibility() == View.GONE) {
                        isExit = false;
                        mTabLayoutAction.mPlayFragment.mAutoDetect.disableAutoDetect();
                        mTabLayoutAction.mPlayFragment.mAutoDetect.frameHelper.setVisibility(View.VISIBLE);
                        if (rlViewPlayLocalSound.getVisibility() == View.VISIBLE) {
                            mTabLayoutAction.mPlayFragment.mTypePlay.backFirstScreenFromLocalSound();
                        } else if (rlViewAutoDetect.getVisibility() == View.VISIBLE) {
                            mTabLayoutAction.mPlayFragment.mTypePlay.backFirstScreenFromDetectSound();
                            // Auto detect ends with its screen. The drawer switch follows with no
                            // listener and no animation, whose end would fire the listener and
                            // open Local sound.
                            FlashLight.setFlashDetect(false);
                            mSwitchAutoDetect.setOnCheckedChangeListener(null);
                            mSwitchAutoDetect.setEnableEffect(false);
                            initSwitchAutoDetect();
                            mSwitchAutoDetect.setEnableEffect(true);
                        }
                    } else {
                        if (isExit) {
                            finish();
                        } else {
                            Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
                            isExit = true;
                            // For example: a press at 0 s shows the toast, a press at 2 s
                            // finishes, but a press at 4 s shows the toast again because the flag
                            // has been cleared.
                            new Handler().postDelayed(() -> isExit = false, 3000);
                        }
                    }
                } else {
                    if (isExit) {
                        finish();
                    } else {
                        Toast.makeText(this, "Press again to exit!", Toast.LENGTH_SHORT).show();
                        isExit = true;
                        new Handler().postDelayed(() -> isExit = false, 3000);
                    }
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Pages 2, 3 and 4 are chosen by index. Share, rate and feedback pass a fixed package name
        // to Utils, with feedback using the same rate call. The auto-detect item flips the switch,
        // which runs its listener.
        switch (item.getItemId()) {
            case R.id.nav_now_playing:
                mTabLayoutAction.getViewPager().setCurrentItem(2);
                break;
            case R.id.nav_create_beat:
                mTabLayoutAction.getViewPager().setCurrentItem(3);
                break;
            case R.id.nav_your_beat:
                mTabLayoutAction.getViewPager().setCurrentItem(4);
                break;
            case R.id.nav_share:
                Utils.shareLinkApp("com.flower.music.strobe", this);
                break;
            case R.id.nav_rate:
                Utils.rateApp("com.flower.music.strobe", this);
                break;
            case R.id.nav_auto_detect:
                mSwitchAutoDetect.setChecked(!mSwitchAutoDetect.isChecked());
                break;
            case R.id.nav_feed_back:
                Utils.rateApp("com.flower.music.strobe", this);
                break;
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Fragments are added over the whole drawer layout and pushed on the back stack under their
     * tag, so the back button pops them. commitAllowingStateLoss lets this run after state is
     * saved without throwing, though such a transaction can be lost.
     */
    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.enter, R.anim.exit)
                .add(R.id.drawer_layout, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void selectVisualize(TypeOfVisualizeFragment.TypeVisualizerCallback callback) {
        // Lookup by class-name tag: if one picker is already added, the call does nothing and the
        // new callback is dropped, so repeated taps cannot stack copies.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TypeOfVisualizeFragment.class.getName());
        if (fragment == null) {
            TypeOfVisualizeFragment mTypeOfVisualizeFragment = new TypeOfVisualizeFragment();
            mTypeOfVisualizeFragment.setVisualizerCallback(callback);
            addFragment(mTypeOfVisualizeFragment, TypeOfVisualizeFragment.class.getName());
        }
    }

    public void detailPlaylistFragment(PlayList mPlayList, DetailPlayListFragment.OnChangeDetailPlaylistCallback callback) {
        // Same single-instance rule as selectVisualize: the playlist and callback reach only a
        // newly made fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DetailPlayListFragment.class.getName());
        if (fragment == null) {
            DetailPlayListFragment mDetailPlayListFragment = new DetailPlayListFragment();
            mDetailPlayListFragment.setPlayList(mPlayList);
            mDetailPlayListFragment.setOnChangeDetailPlaylistCallback(callback);
            addFragment(mDetailPlayListFragment, DetailPlayListFragment.class.getName());
        }
    }

    public void selectPlaylist(Song mSong, ArrayList<PlayList> playListArrayList) {
        // Same single-instance rule: song and playlist list are handed only to a new fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SelectPlaylistFragment.class.getName());
        if (fragment == null) {
            SelectPlaylistFragment selectPlaylistFragment = new SelectPlaylistFragment();
            selectPlaylistFragment.setSong(mSong);
            selectPlaylistFragment.setPlayListArrayList(playListArrayList);
            addFragment(selectPlaylistFragment, SelectPlaylistFragment.class.getName());
        }
    }

    /**
     * The keyboard is hidden through the focused view's window token; with no focused view,
     * nothing happens.
     */
    public static void hideKeyBoard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && context.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Walks the view tree recursively and adds a hide-keyboard touch listener to every view except
     * EditTexts, so touching a text field keeps its keyboard. The listener returns false, so each
     * touch still reaches the view's own handling. Any earlier touch listener on those views is
     * replaced.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setOnTouchHideKeyBoard(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                MainActivity.hideKeyBoard(this);
                return false;
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setOnTouchHideKeyBoard(innerView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TypePlayUtils.setTypePlay(-1);
        FlashLight.setFlashDetect(false);
        mTabLayoutAction.mPlayFragment.mPlayAction.onRelease();
        mTabLayoutAction.mPlayFragment.mAutoDetect.release();
        FlurryAdsLoader.unregisterFlurry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so views added since the last pass also get the listener.
        setOnTouchHideKeyBoard(findViewById(R.id.main));
    }

    /**
     * Both choices end the created beat's task (discarding it or saving it), then follow the same
     * steps as a plain play press in onPlay.
     */
    public void displayWarningBeatDialog() {
        new WarningSaveDialog(this) {
            @Override
            public void onRemove() {
                mTabLayoutAction.mCreateBeatFragment.removeTask();
                // The bar icon is set from isPlaying as it is before the play button is clicked.
                if (mTabLayoutAction.mPlayFragment.mPlayAction.isPlaying)
                    mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_pause_song);
                else mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_play_song);
                mTabLayoutAction.mPlayFragment.mPlayAction.imgPlay.performClick();
                if (TypePlayUtils.getTypePlay() != 1) {
                    TypePlayUtils.setTypePlay(1);
                    FlashLight.setFlashDetect(false);
                    initSwitchAutoDetect();
                }
            }

            @Override
            public void onSave() {
                mTabLayoutAction.mCreateBeatFragment.save();
                if (mTabLayoutAction.mPlayFragment.mPlayAction.isPlaying)
                    mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_pause_song);
                else mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_play_song);
                mTabLayoutAction.mPlayFragment.mPlayAction.imgPlay.performClick();
                if (TypePlayUtils.getTypePlay() != 1) {
                    TypePlayUtils.setTypePlay(1);
                    FlashLight.setFlashDetect(false);
                    initSwitchAutoDetect();
                }
            }
        }.show();
    }

    @Override
    public void onPlay() {
        // The warning shows when the beat player exists and is playing, or exists, is idle and has
        // recorded durations. For example, an idle player with an empty duration list skips the
        // warning, while a null player always skips it.
        if (mTabLayoutAction.mCreateBeatFragment.mMediaPlayer != null && mTabLayoutAction.mCreateBeatFragment.mMediaPlayer.isPlaying() ||
                mTabLayoutAction.mCreateBeatFragment.mMediaPlayer != null && !mTabLayoutAction.mCreateBeatFragment.mMediaPlayer.isPlaying() &&
                        mTabLayoutAction.mCreateBeatFragment.mDurationArrayList != null && mTabLayoutAction.mCreateBeatFragment.mDurationArrayList.size() > 0) {
            displayWarningBeatDialog();
        } else {
            if (mTabLayoutAction.mPlayFragment.mPlayAction.isPlaying)
                mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_pause_song);
            else mPlayBottomView.getImgPlay().setImageResource(R.drawable.ic_play_song);
            // The bottom bar forwards to the play fragment by clicking its play button, so both
            // controls run the same code.
            mTabLayoutAction.mPlayFragment.mPlayAction.imgPlay.performClick();
            // Playing from the bar makes the play type 1, turns auto detect off and re-syncs the
            // drawer switch to match.
            if (TypePlayUtils.getTypePlay() != 1) {
                TypePlayUtils.setTypePlay(1);
                FlashLight.setFlashDetect(false);
                initSwitchAutoDetect();
            }
        }
    }

    @Override
    public void onNext() {
        mTabLayoutAction.mPlayFragment.mPlayAction.imgNext.performClick();
    }

    @Override
    public void onPrevious() {
        mTabLayoutAction.mPlayFragment.mPlayAction.imgPrevious.performClick();
    }

    public void updatePlaylist() {
        mTabLayoutAction.mPlayListFragment.initTask(false);
    }

    public void updateBeatList() {
        mTabLayoutAction.mBeatFragment.initTask();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit filters the song list with the whole current text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mTabLayoutAction.mSongFragment.searchSongs(s);
    }
}
