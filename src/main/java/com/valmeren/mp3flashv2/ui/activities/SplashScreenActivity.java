/*
 * Shows the splash image, resets the shared play-type and flash-detect flags, prepares ads and
 * asks for storage and recording permissions. Whether permissions were already held or have just
 * been answered, it creates the playlist folder and posts a launch 4000 ms later. The launch runs
 * through the full-screen ad callback, which starts MainActivity and finishes the splash.
 * onDestroy removes a launch still waiting on the handler.
 */
package com.valmeren.mp3flashv2.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmeren.mp3flashv2.R;
import com.valmeren.mp3flashv2.ads.FlurryAdsLoader;
import com.valmeren.mp3flashv2.ads.MobileAdsControl;
import com.valmeren.mp3flashv2.helpers.FlashLight;
import com.valmeren.mp3flashv2.utils.PlayListFolder;
import com.valmeren.mp3flashv2.utils.TypePlayUtils;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult treats every request code and result the same, so this value is
     * only passed when asking.
     */
    private static final int REQUEST_CODE_PERMISSION = 99;

    /**
     * requestPermission checks these three entries by index 0 to 2, so the order here matters.
     */
    private static String[] permissions = {

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    private Handler mHandler = new Handler();

    private Runnable mRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TypePlayUtils.setTypePlay(-1);
        FlashLight.setFlashDetect(false);
        // Memory and disk caching are both off, so the image is decoded fresh on each launch.
        Glide.with(this)
                .load(R.drawable.splash_background)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into((ImageView) findViewById(R.id.img_background));
        FlurryAdsLoader.getIDAds();
        MobileAdsControl.addInterAds(this);
        MobileAdsControl.removeOnLoad();
        requestPermission();
    }

    private void requestPermission() {
        // If any one of the three is missing, all three are requested together.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, permissions[2]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
        } else {
            openMainActivity();
            // The folder is created before the main screen opens, because openMainActivity only
            // posts a delayed launch.
            PlayListFolder.createFolderPlaylist();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Asked once: whatever the answer, the app goes on, so a denial can never loop the
        // request.
        openMainActivity();
        PlayListFolder.createFolderPlaylist();
    }

    /**
     * The runnable is stored in mRunnable so onDestroy can remove it. Leaving the splash within
     * 4000 ms cancels the launch, but once it has run, an ad callback still pending is not
     * cancelled.
     */
    private void openMainActivity() {
        mHandler.postDelayed(mRunnable = () ->
                MobileAdsControl.addFullScreenAdsClick(this, (delayTimer, typeOpen) -> {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }), 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only a launch not yet run; the Flurry unregistering mirrors the getIDAds call in
        // onCreate.
        mHandler.removeCallbacks(mRunnable);
        FlurryAdsLoader.unregisterFlurry();
    }
}
