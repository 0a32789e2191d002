// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt here): a plain view that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad ever arrives, so the view stays empty.
     */
    public void loadAd(AdRequest request) {
        removeAllViews();
    }
}
