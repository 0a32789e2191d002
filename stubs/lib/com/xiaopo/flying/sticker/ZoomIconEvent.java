// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView v, MotionEvent e) { }
    @Override public void onActionMove(StickerView v, MotionEvent e) { v.zoomCurrentSticker(e); }
    @Override public void onActionUp(StickerView v, MotionEvent e) {
        Sticker s = v.getCurrentSticker();
        if (s != null && v.getOnStickerOperationListener() != null) v.getOnStickerOperationListener().onStickerZoomFinished(s);
    }
}
