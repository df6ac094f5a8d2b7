/*
 * Checks Admob's banner setup and its interstitial and rewarded show calls, with an AdView,
 * InterstitialAd and RewardedAd whose loads always fail here. The AdsUnit fields are statics
 * shared by every test, so each test starts with ads on and no cached ad. The full-screen tests
 * put in their own ad subclasses, which only record what show and the callback setter receive; the
 * tests then fire those callbacks by hand. continued counts the runs of the lambda given to Admob,
 * and it should rise by exactly one per show call, whether the ad is missing, dismissed or failed.
 */
package com.jalmerio.Class11MathsNCERTBook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int continued;
    /**
     * Admob gets this lambda to call when the caller may go on; each assert on continued checks
     * that it ran neither early nor twice.
     */
    private final Admob admob = new Admob(() -> continued++);

    @Before
    public void adsOn() {
        // Reset before every test because these statics outlive each test instance and would carry
        // an ad or a flag into the next.
        AdsUnit.isAds = true;
        AdsUnit.mInterstitialAd = null;
        AdsUnit.mRewardedAd = null;
    }

    @Test
    public void bannerIsAddedAndFallsBackToTheThirdUnitWithTheTextShown() {
        FrameLayout banner = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setVisibility(View.GONE);

        AdsUnit.isAds = false;
        Admob.setBanner(banner, context, text);
        // With ads off, setBanner adds no view.
        assertEquals(0, banner.getChildCount());

        AdsUnit.isAds = true;
        Admob.setBanner(banner, context, text);
        assertEquals(1, banner.getChildCount());
        ShadowLooper.idleMainLooper();
        // AdView reports a failed load here once the looper runs; by then the container has a
        // second child, an AdView, and the hidden text is shown.
        assertEquals(2, banner.getChildCount());
        assertTrue(banner.getChildAt(1) instanceof AdView);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void interstitialContinuesWhetherShownFailedOrMissing() {
        // With nothing cached, the continuation runs at once.
        admob.showIntCall(activity);
        assertEquals(1, continued);

        Interstitial shown = new Interstitial();
        AdsUnit.mInterstitialAd = shown;
        admob.showIntCall(activity);
        assertSame(activity, shown.activity);
        // With an ad cached, show receives the activity and continuing waits for the ad's
        // callback.
        assertEquals(1, continued);
        shown.callback.onAdDismissedFullScreenContent();
        // Dismissal clears the static cache before continuing.
        assertNull(AdsUnit.mInterstitialAd);
        assertEquals(2, continued);

        Interstitial failed = new Interstitial();
        AdsUnit.mInterstitialAd = failed;
        admob.showIntCall(activity);
        failed.callback.onAdFailedToShowFullScreenContent(new AdError());
        // A failure to show clears the cache and continues too, exactly as a dismissal does.
        assertNull(AdsUnit.mInterstitialAd);
        assertEquals(3, continued);
    }

    @Test
    public void rewardedContinuesWhetherShownFailedOrMissingAndToastsTheReward() {
        admob.showRewCall(activity);
        assertEquals(1, continued);

        Rewarded shown = new Rewarded();
        AdsUnit.mRewardedAd = shown;
        admob.showRewCall(activity);
        // Earning the reward only shows a toast; the continuation still waits for the dismissal.
        shown.listener.onUserEarnedReward(null);
        assertEquals("Reward Collected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, continued);
        shown.callback.onAdDismissedFullScreenContent();
        assertNull(AdsUnit.mRewardedAd);
        assertEquals(2, continued);

        Rewarded failed = new Rewarded();
        AdsUnit.mRewardedAd = failed;
        admob.showRewCall(activity);
        failed.callback.onAdFailedToShowFullScreenContent(new AdError());
        assertNull(AdsUnit.mRewardedAd);
        assertEquals(3, continued);
    }

    /**
     * Records what it receives instead of showing, so the test can check the activity and fire the
     * callback itself.
     */
    private static class Interstitial extends InterstitialAd {
        Activity activity;
        FullScreenContentCallback callback;

        @Override
        public void show(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Same recording approach as Interstitial, but it also keeps the reward listener so the test
     * can grant the reward by hand.
     */
    private static class Rewarded extends RewardedAd {
        OnUserEarnedRewardListener listener;
        FullScreenContentCallback callback;

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            this.listener = listener;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }
    }
}
