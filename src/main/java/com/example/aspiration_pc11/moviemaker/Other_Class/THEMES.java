package com.example.aspiration_pc11.moviemaker.Other_Class;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.aspiration_pc11.moviemaker.R;

/**
 * The transition themes. Each draws the step from one picture to the next (progress 0 to 1) and
 * has its own music track.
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
     * Horizontal blinds, each opening from its bottom edge upwards.
     */
    Jalousie_BT(R.raw.jalousie_bt) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            float strip = canvas.getHeight() / (float) BLINDS;
            for (int i = 0; i < BLINDS; i++) {
                canvas.save();
                canvas.clipRect(0, (i + 1 - progress) * strip, canvas.getWidth(), (i + 1) * strip);
                canvas.drawBitmap(to, 0, 0, null);
                canvas.restore();
            }
        }
    },
    /**
     * Vertical blinds, each opening from its left edge to the right.
     */
    Jalousie_LR(R.raw.jalousie_lr) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            float strip = canvas.getWidth() / (float) BLINDS;
            for (int i = 0; i < BLINDS; i++) {
                canvas.save();
                canvas.clipRect(i * strip, 0, (i + progress) * strip, canvas.getHeight());
                canvas.drawBitmap(to, 0, 0, null);
                canvas.restore();
            }
        }
    };

    private static final int BLINDS = 8;
    private final int themeMusic;

    THEMES(int themeMusic) {
        this.themeMusic = themeMusic;
    }

    public int getThemeMusic() {
        return themeMusic;
    }

    public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
