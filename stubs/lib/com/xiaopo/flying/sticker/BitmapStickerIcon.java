// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Unlike the library's class, which extends DrawableSticker and implements StickerIconEvent, this
 * stub extends nothing, so it is no Sticker.
 */
public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0, RIGHT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_BOTOM = 3;
    public static final float RADIUS = 30f;
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int gravity) { this.drawable = drawable; this.gravity = gravity; }

    public void setIconEvent(StickerIconEvent e) { iconEvent = e; }
    public StickerIconEvent getIconEvent() { return iconEvent; }
    public int getPosition() { return gravity; }
    void setCenter(float x, float y) { this.x = x; this.y = y; }

    public boolean contains(float px, float py) { return Math.hypot(px - x, py - y) <= RADIUS; }

    boolean isVisibleIn(float w, float h) { return x + RADIUS > 0 && y + RADIUS > 0 && x - RADIUS < w && y - RADIUS < h; }

    public void draw(Canvas canvas) {
        if (drawable == null) return;
        drawable.setBounds(Math.round(x - RADIUS), Math.round(y - RADIUS), Math.round(x + RADIUS), Math.round(y + RADIUS));
        drawable.draw(canvas);
    }
}
