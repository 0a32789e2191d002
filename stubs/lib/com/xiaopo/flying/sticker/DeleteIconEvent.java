// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView v, MotionEvent e) { }
    @Override public void onActionMove(StickerView v, MotionEvent e) { }
    @Override public void onActionUp(StickerView v, MotionEvent e) {
        if (v.getCurrentSticker() != null) v.remove(v.getCurrentSticker());
    }
}
