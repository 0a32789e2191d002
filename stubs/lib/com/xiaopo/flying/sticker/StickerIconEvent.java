// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);
    void onActionMove(StickerView stickerView, MotionEvent event);
    void onActionUp(StickerView stickerView, MotionEvent event);
}
