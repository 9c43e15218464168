/*
 * Loads and shows Google Mobile Ads through static helpers. There is one shared interstitial, an
 * adaptive banner and a medium-rectangle banner placed in the activity layout, and a
 * medium-rectangle banner passed to a callback. addInterAds creates the interstitial and must run
 * before addFullScreenAdsClick can show it. After a shown interstitial closes, isCheckAds drops to
 * 0 and a handler restores it to 1 after Config.getTimeDelay() seconds. removeOnLoad cancels that
 * reset and any pending delayed show. Each entry point returns early when Config disables its ad
 * type.
 */
package com.valmeren.mp3flashv2.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.mp3flashv2.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MobileAdsControl {
    private static final String TAG = "MobileAdsControl";
    /**
     * Created lazily by addInterAds and set to null by clearInterAds; addFullScreenAdsClick treats
     * null as no ad and continues at once.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * loads this class; the same holds for mHandlerProgress.
     */
    private static Handler handler = new Handler();
    /**
     * 1 lets an interstitial be shown; 0 marks the cool-down after one closed.
     */
    public static int isCheckAds = 1;
    /**
     * Ends the cool-down; posted after an interstitial closes and removed by removeOnLoad.
     */
    private static Runnable runnable = () -> {
        isCheckAds = 1;
    };
    /**
     * Holds the latest delayed show task so removeOnLoad can cancel it.
     */
    private static Runnable mRunProgress;
    private static Handler mHandlerProgress = new Handler();

    public static void addInterAds(Activity activity) {
        Log.e(TAG, "addInterAds: ");
        // When interstitials are off, nothing is created, so mInterstitialAd may stay null.
        if (!Config.isShowInter()) {
            return;
        }

        Log.e(TAG, "addInterAds: ");
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(activity);
        }
        String unitIDInter = mInterstitialAd.getAdUnitId();
        // The unit ID is set only while empty, so a later call reusing the same instance does not
        // set it again.
        if (unitIDInter == null || unitIDInter.equals("")) {
            mInterstitialAd.setAdUnitId(Config.getInterID());

        }
        // Replaces any earlier listener; closing prefetches the next ad so one is ready for the
        // next show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewAdsInter();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


            }
        });
        // requestNewAdsInter skips the load when one is already loading or loaded, so repeated
        // calls do not stack requests.
        requestNewAdsInter();
    }

    public static void clearInterAds() {
        mInterstitialAd = null;
    }

    /**
     * Expects mInterstitialAd to have been created by addInterAds, since it is dereferenced
     * without a check.
     */
    private static void requestNewAdsInter() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * The caller's OnLoadSuccess runs at once whenever the ad is skipped, and only when the ad
     * closes if it is shown.
     */
    public static void addFullScreenAdsClick(Activity mActivity, OnLoadSuccess onLoadSuccess) {
        if (!Config.isShowInter()) {
            onLoadSuccess.onLoadSuccess(0, 0);
            return;
        }

        if (mInterstitialAd == null) {
            onLoadSuccess.onLoadSuccess(0, 0);
            return;
        }

        // Only show an interstitial once the cool-down after the previous one has passed
        if (isCheckAds == 1) {
            if (mInterstitialAd.isLoaded()) {

                // Overrides the listener from addInterAds so that closing also starts the
                // cool-down and resumes the caller.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestNewAdsInter();
                        isCheckAds = 0;
                        // The delay is in milliseconds: a time delay of 30 keeps isCheckAds at 0
                        // for 30000 ms, and calls in that window only continue and prefetch.
                        handler.postDelayed(runnable,
                                Config.getTimeDelay() * 1000);
                        onLoadSuccess.onLoadSuccess(0, 0);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });

                // The loading dialog stays up for 3000 ms before the ad is shown; the task is kept
                // in mRunProgress so removeOnLoad can cancel it.
                final AdsLoadingDialog mAdsLoading = new AdsLoadingDialog(mActivity);
                mAdsLoading.show();
                mHandlerProgress.postDelayed(mRunProgress = () -> {
                    mAdsLoading.dismiss();
                    MobileAdsControl.mInterstitialAd.show();
                }, 3 * 1000);

            } else {
                // Not loaded yet: continue without an ad and start a load for next time.
                onLoadSuccess.onLoadSuccess(0, 0);
                requestNewAdsInter();
            }
        } else {
            // In cool-down: continue at once, but still prefetch.
            onLoadSuccess.onLoadSuccess(0, 0);
            requestNewAdsInter();
        }
    }
    /**
     * Each call builds a new AdView, replaces whatever is in R.id.adsView, and toggles the
     * tv_ads_showing placeholder text.
     */
    public static void addBannerAds(Activity activity) {
        if (!Config.isShowBanner()) {
            return;
        }
        AdView mAdViewBanner = new AdView(activity);
        String unitIDBanner = mAdViewBanner.getAdUnitId();
        if (unitIDBanner == null || unitIDBanner.equals("")) {
            mAdViewBanner.setAdSize(getAdSize(activity));
            mAdViewBanner.setAdUnitId(Config.getBannerID());
        }
        RelativeLayout adViewContainer = activity.findViewById(R.id.adsView);
        LinearLayout adsBanner = activity.findViewById(R.id.ads_banner);
        TextView tvAdsShowing = activity.findViewById(R.id.tv_ads_showing);
        // Clearing first keeps repeated calls from stacking banners in the container.
        adViewContainer.removeAllViews();
        // Reserves the banner height plus 10 px before the ad loads; a 50 dp banner at density 2
        // gives 100 px, so the minimum becomes 110 px.
        adsBanner.setMinimumHeight(getAdSize(activity).getHeightInPixels(activity)+10);
        try {
            adViewContainer.addView(mAdViewBanner);
        } catch (Exception e) {
            e.getMessage();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdViewBanner.loadAd(adRequest);

        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On failure the same view is put back. tvAdsShowing stays visible.
                adViewContainer.removeAllViews();
                try {
                    adViewContainer.addView(mAdViewBanner);
                } catch (Exception e) {
                    e.getMessage();

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A loaded banner replaces the placeholder text.
                adViewContainer.setVisibility(View.VISIBLE);
                tvAdsShowing.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // On close the banner is hidden, the placeholder returns, and the same request is
                // loaded again.
                adViewContainer.setVisibility(View.GONE);
                tvAdsShowing.setVisibility(View.VISIBLE);
                mAdViewBanner.loadAd(adRequest);
            }
        });

    }

    private static AdSize getAdSize(@NonNull Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp with truncation: 1080 px at density 2.75 gives 392.7, cast to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
    /**
     * Works like addBannerAds but uses a fixed medium rectangle from Config.getBannerIDAccess, and
     * has no placeholder text or minimum height.
     */
    public static void addBigBannerAds(Activity activity) {
        if (!Config.isShowBanner()) {
            return;
        }
        AdView mAdViewBanner = new AdView(activity);
        String unitIDBanner = mAdViewBanner.getAdUnitId();
        if (unitIDBanner == null || unitIDBanner.equals("")) {
            mAdViewBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdViewBanner.setAdUnitId(Config.getBannerIDAccess());
        }
        RelativeLayout adViewContainer = activity.findViewById(R.id.adsView);

        adViewContainer.removeAllViews();
        try {
            adViewContainer.addView(mAdViewBanner);
        } catch (Exception e) {
            e.getMessage();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdViewBanner.loadAd(adRequest);


        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adViewContainer.removeAllViews();
                try {
                    adViewContainer.addView(mAdViewBanner);
                } catch (Exception e) {
                    e.getMessage();

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adViewContainer.setVisibility(View.GONE);
                mAdViewBanner.loadAd(adRequest);
            }
        });

    }

    /**
     * The AdView is never added to a layout here; the caller receives it through onLoadBanner on
     * both load and failure, so it gets a view either way.
     */
    public static void addBannerExitAds(Context activity, OnLoadBanner onLoadBanner) {
        if (!Config.isShowBanner()) {
            return;
        }
        AdView mAdViewBanner = new AdView(activity);
        String unitIDBanner = mAdViewBanner.getAdUnitId();
        if (unitIDBanner == null || unitIDBanner.equals("")) {
            mAdViewBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdViewBanner.setAdUnitId(Config.getBannerExit());
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdViewBanner.loadAd(adRequest);


        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                try {
                    onLoadBanner.onLoadBanner(mAdViewBanner);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onLoadBanner.onLoadBanner(mAdViewBanner);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After close the same request is loaded again into the view the caller already
                // holds.
                mAdViewBanner.loadAd(adRequest);
            }
        });

    }

    /**
     * Resets the flag so the next addFullScreenAdsClick may show at once, then drops both pending
     * tasks.
     */
    public static void removeOnLoad() {
        isCheckAds = 1;
        handler.removeCallbacks(runnable);
        mHandlerProgress.removeCallbacks(mRunProgress);
    }

}
