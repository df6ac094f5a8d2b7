/*
 * Holds the ad unit IDs and the isAds switch read by Admob, plus static slots where loaded
 * full-screen ads wait until they are shown.
 */
package com.jalmerio.Class11MathsNCERTBook.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdsUnit {
    public static String REWARDED = "YOUR_REWARDED_AD_UNIT_ID";
    public static String INT = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String BANNER1 = "YOUR_BANNER1_AD_UNIT_ID";
    public static String BANNER2 = "YOUR_BANNER2_AD_UNIT_ID";
    public static String BANNER3 = "YOUR_BANNER3_AD_UNIT_ID";

    /**
     * Null whenever no ad is ready.
     */
    public static RewardedAd mRewardedAd;
    public static InterstitialAd mInterstitialAd;

    public static boolean isAds = true;
}
