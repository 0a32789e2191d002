// Stand-in for the Unity Ads SDK (ads are not rebuilt here): it initializes but never has an ad ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, SHOW_ERROR}

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No ad is ready for " + placementId);
    }
}
