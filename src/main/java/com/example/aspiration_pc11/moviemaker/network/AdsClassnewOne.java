package com.example.aspiration_pc11.moviemaker.network;

import android.app.Activity;
import android.widget.FrameLayout;

import com.example.aspiration_pc11.moviemaker.activity.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

/**
 * Loads and shows the ads of the two networks the server's extraparameter picks between.
 */
public class AdsClassnewOne {
    private static final String GOOGLE_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String UNITY_GAME_ID = "1000000";
    private static final String UNITY_PLACEMENT = "video";
    private static InterstitialAd googleInterstitial;

    /**
     * Shows an interstitial of whichever network has one ready.
     */
    public static void ShowADS(Activity activity) {
        if (googleInterstitial != null && googleInterstitial.isLoaded()) {
            googleInterstitial.show();
        } else if (UnityAds.isReady(UNITY_PLACEMENT)) {
            UnityAds.show(activity, UNITY_PLACEMENT);
        }
    }

    public static void loadfb(Activity activity) {
        UnityAds.initialize(activity, UNITY_GAME_ID, ((BaseActivity) activity).new UnityAdsListener());
    }

    public static void loadgoogle(Activity activity) {
        googleInterstitial = new InterstitialAd(activity);
        googleInterstitial.setAdUnitId(GOOGLE_INTERSTITIAL_ID);
        googleInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts a new ad view, height dp high, into the frame and asks it for an ad.
     */
    public static void refreshAd(Activity activity, FrameLayout frameLayout, int height) {
        AdView adView = new AdView(activity);
        frameLayout.removeAllViews();
        frameLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (height * activity.getResources().getDisplayMetrics().density)));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
