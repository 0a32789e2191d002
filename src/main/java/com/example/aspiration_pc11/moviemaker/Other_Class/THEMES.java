package com.example.aspiration_pc11.moviemaker.Other_Class;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.aspiration_pc11.moviemaker.R;

/**
 * The transition themes, each with its own music track. Fade draws the step from one picture to the
 * next (progress 0 to 1) itself; the jalousie themes are drawn by TransformerItem.
 */
public enum THEMES {
    Fade(R.raw.fade) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            Paint paint = new Paint();
            paint.setAlpha(Math.round(255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /**
     * Horizontal blinds, each opening from its bottom edge upwards: TransformerItem's strips.
     */
    Jalousie_BT(R.raw.jalousie_bt),
    /**
     * Vertical blinds, each opening from its left edge to the right: TransformerItem's strips.
     */
    Jalousie_LR(R.raw.jalousie_lr);

    private final int themeMusic;

    THEMES(int themeMusic) {
        this.themeMusic = themeMusic;
    }

    public int getThemeMusic() {
        return themeMusic;
    }

    /**
     * Draws the step at progress; the jalousie themes draw none here, TransformerItem.getMask gives their frames.
     */
    public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
    }
}
