// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        throw new IllegalStateException("No ad is loaded.");
    }
}
