// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView v, MotionEvent e) { }
    @Override public void onActionMove(StickerView v, MotionEvent e) { }
    @Override public void onActionUp(StickerView v, MotionEvent e) {
        Sticker s = v.getCurrentSticker();
        if (s == null) return;
        s.setFlippedHorizontally(!s.isFlippedHorizontally());
        v.invalidate();
        if (v.getOnStickerOperationListener() != null) v.getOnStickerOperationListener().onStickerFlipped(s);
    }
}
