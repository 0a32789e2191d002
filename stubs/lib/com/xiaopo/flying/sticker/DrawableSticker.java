// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private static final int FALLBACK_SIZE = 200;
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) { this.drawable = drawable; }

    /**
     * Drawables with no intrinsic size count as 200 px here, while the library returns intrinsic
     * sizes unchanged.
     */
    @Override public int getWidth() { int w = drawable.getIntrinsicWidth(); return w > 0 ? w : FALLBACK_SIZE; }
    @Override public int getHeight() { int h = drawable.getIntrinsicHeight(); return h > 0 ? h : FALLBACK_SIZE; }

    @Override public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getDrawMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
