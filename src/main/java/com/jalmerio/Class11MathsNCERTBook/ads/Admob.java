/*
 * Loads and shows AdMob banner, interstitial and rewarded ads, and each load is gated by
 * AdsUnit.isAds. Banners are built straight into a given container. The loadInt and loadRew
 * methods park loaded full-screen ads in AdsUnit's static fields, where showIntCall and
 * showRewCall pick them up, so a load must finish before a show can display anything. Every show
 * path ends by calling the OnDismiss listener held in a static field, whether the ad was missing,
 * was dismissed or failed to show.
 */
package com.jalmerio.Class11MathsNCERTBook.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;

public class Admob {
    /**
     * Static, so every instance shares it. Each constructor call with a listener replaces it, and
     * the no-argument constructor keeps whatever listener was set last.
     */
    static OnDismiss onDismiss;

    public Admob(OnDismiss onDismiss){
        this.onDismiss = onDismiss;
    }

    public Admob(){

    }

    /**
     * Loads one of the two primary banner units into a new AdView added to banner. txt is the
     * fallback text, shown while a failed banner is being replaced by a backup.
     */
    public static void setBanner(final FrameLayout banner, final Context context, final TextView txt){
        if(AdsUnit.isAds) {
            MobileAds.initialize(context, initializationStatus -> {
            });

            Random random = new Random();
            // nextInt(2) yields 0 or 1, so each call picks BANNER1 or BANNER2 with equal odds.
            int bannerIndex = random.nextInt(2);

            String[] adsUnit = new String[2];

            adsUnit[0] = AdsUnit.BANNER1;
            adsUnit[1] = AdsUnit.BANNER2;

            String adsUnitBanner = adsUnit[bannerIndex];

            AdView adView = new AdView(context);
            banner.addView(adView);
            adView.setAdUnitId(adsUnitBanner);
            adView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The listener is attached after loadAd and reacts only to a failure of the primary
            // unit.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // On failure the primary view is destroyed, the text is revealed, and a second
                    // AdView on BANNER3 is added to the same container. The text is hidden again
                    // only if that backup loads, and a failed backup gets no further retry.
                    destroyBanner();
                    txt.setVisibility(View.VISIBLE);
                    super.onAdFailedToLoad(adError);
                    AdView adViewBackup = new AdView(context);
                    banner.addView(adViewBackup);
                    adViewBackup.setAdUnitId(AdsUnit.BANNER3);
                    adViewBackup.setAdSize(AdSize.BANNER);
                    AdRequest adRequestBackup = new AdRequest.Builder().build();
                    adViewBackup.loadAd(adRequestBackup);

                    adViewBackup.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            txt.setVisibility(View.GONE);
                            super.onAdLoaded();
                        }
                    });
                }

                private void destroyBanner() {
                    adView.destroy();
                    adView.removeAllViews();
                }
            });
        }
    }
    /**
     * The interstitial arrives in AdsUnit.mInterstitialAd asynchronously, or the field is set to
     * null on failure, so showIntCall only sees it once this load callback has run.
     */
    public static void loadInt(final Context context) {
        if(AdsUnit.isAds) {
            MobileAds.initialize(context, initializationStatus -> {
            });
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, AdsUnit.INT, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            AdsUnit.mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            AdsUnit.mInterstitialAd = null;
                        }
                    });
        }
    }
    /**
     * Shows the parked interstitial if one is loaded; otherwise it calls the listener at once.
     */
    public void showIntCall(final Activity activity) {
        if (AdsUnit.mInterstitialAd != null) {

            AdsUnit.mInterstitialAd.show(activity);
            AdsUnit.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing the field stops an already used ad from being shown twice. The
                    // reload prepares the next ad before control passes back through the listener.
                    AdsUnit.mInterstitialAd = null;
                    loadInt(activity);
                    onDismiss.onDismiss();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show drops the ad without loading another.
                    AdsUnit.mInterstitialAd = null;
                    onDismiss.onDismiss();
                }
            });
        }
        else{
            onDismiss.onDismiss();
        }
    }

    /**
     * Same pattern as loadInt, but it fills AdsUnit.mRewardedAd.
     */
    public static void loadRew(final Context context) {
        if(AdsUnit.isAds) {
            MobileAds.initialize(context, initializationStatus -> {
            });

            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(context, AdsUnit.REWARDED,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            AdsUnit.mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            AdsUnit.mRewardedAd = rewardedAd;
                        }
                    });
        }
    }

    public void showRewCall(final Activity activity) {
        if (AdsUnit.mRewardedAd != null) {

            // The reward callback only shows a toast. The caller's next step runs on dismissal
            // through the listener, not on reward.
            AdsUnit.mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Toast.makeText(activity, "Reward Collected", Toast.LENGTH_SHORT).show();
                }
            });

            AdsUnit.mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    AdsUnit.mRewardedAd = null;
                    loadRew(activity);
                    onDismiss.onDismiss();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    AdsUnit.mRewardedAd = null;
                    onDismiss.onDismiss();
                }
            });

        }
        else{
            onDismiss.onDismiss();
        }
    }
}
