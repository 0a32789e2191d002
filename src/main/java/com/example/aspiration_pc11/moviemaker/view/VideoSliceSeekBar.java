/*
 * The view keeps three values in [0, maxValue]: left, right and play. Every setter, setMaxValue
 * and moveThumb keep left ≤ right. onDraw maps values to x with valueToX, and touches map back
 * with xToValue. ACTION_DOWN picks the nearer thumb, and later moves drag only that thumb. Each
 * change to the slice, from code or touch, reaches the listener with both values; the play marker
 * is only drawn and never reported.
 */
package com.example.aspiration_pc11.moviemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar with two thumbs (the selected slice) and an optional playing-position marker.
 * Values run from 0 to maxValue and map linearly onto the padded width of the view.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    /**
     * Which thumb, if any, the current touch is dragging.
     */
    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    private SeekBarChangeListener listener;
    /**
     * By default the slice spans the whole range 0..100.
     */
    private int maxValue = 100, leftProgress = 0, rightProgress = 100, playProgress;
    private boolean playShown, sliceBlocked;
    private int dragging = NONE;

    public VideoSliceSeekBar(Context context) { this(context, null); }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The radius also insets the track at both ends, so thumbs at 0 or max are not clipped.
        thumbRadius = 9 * density;
        trackPaint.setColor(Color.WHITE);
        trackPaint.setStrokeWidth(2 * density);
        slicePaint.setColor(Color.parseColor("#FF4081"));
        slicePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.parseColor("#FF4081"));
        playPaint.setColor(Color.YELLOW);
        playPaint.setStrokeWidth(3 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener l) { listener = l; }

    public void setMaxValue(int max) {
        // A negative max becomes 0. Left is clamped first, then right to [left, max]; for example,
        // 30..80 under a new max of 50 becomes 30..50, which is reported. The listener is called
        // only when a value moved.
        maxValue = Math.max(0, max);
        int l = leftProgress, r = rightProgress;
        leftProgress = clamp(leftProgress, 0, maxValue);
        rightProgress = clamp(rightProgress, leftProgress, maxValue);
        if (l != leftProgress || r != rightProgress) notifyListener();
        invalidate();
    }

    /** Sets the left thumb (clamped to [0,max]; pushes the right thumb along if needed) and reports both values. */
    public void setLeftProgress(int value) {
        leftProgress = clamp(value, 0, maxValue);
        // For example, with right at 40, setLeftProgress(60) moves both to 60.
        if (rightProgress < leftProgress) rightProgress = leftProgress;
        notifyListener();
        invalidate();
    }

    /** Sets the right thumb (clamped to [0,max]; pushes the left thumb along if needed) and reports both values. */
    public void setRightProgress(int value) {
        rightProgress = clamp(value, 0, maxValue);
        if (leftProgress > rightProgress) leftProgress = rightProgress;
        notifyListener();
        invalidate();
    }

    public int getLeftProgress() { return leftProgress; }

    public int getRightProgress() { return rightProgress; }

    /** Shows the playing-position marker at this value. */
    public void videoPlayingProgress(int value) {
        // The marker moves without notifying the listener.
        playProgress = clamp(value, 0, maxValue);
        playShown = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        playShown = false;
        invalidate();
    }

    /** While blocked, touches do not move the thumbs. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
        // A drag in progress is dropped, so no thumb stays selected once touches resume.
        if (blocked) dragging = NONE;
    }

    private static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    private void notifyListener() {
        if (listener != null) listener.SeekBarValueChanged(leftProgress, rightProgress);
    }

    private float startX() { return getPaddingLeft() + thumbRadius; }

    /**
     * Kept at least 1, so xToValue never divides by zero before layout gives the view a width.
     */
    private float usableWidth() { return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius); }

    /**
     * With maxValue 0, every value sits at the track's start.
     */
    private float valueToX(int value) { return startX() + (maxValue == 0 ? 0 : usableWidth() * value / (float) maxValue); }

    /**
     * For example, with no padding, density 3 (radius 27 px) and width 327, the usable width is
     * 273. An x of 163.5 then maps to (136.5/273)·100 = 50.
     */
    private int xToValue(float x) { return clamp(Math.round((x - startX()) / usableWidth() * maxValue), 0, maxValue); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 200 dp plus padding in width and the thumb diameter plus 4 dp in
        // height, within whatever the parent's spec allows.
        int w = resolveSize((int) (200 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (thumbRadius * 2 + 4 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lx = valueToX(leftProgress), rx = valueToX(rightProgress);
        // Track, slice, then marker are drawn, with the thumbs last so they sit on top.
        canvas.drawLine(startX(), cy, startX() + usableWidth(), cy, trackPaint);
        canvas.drawLine(lx, cy, rx, cy, slicePaint);
        if (playShown) {
            float px = valueToX(playProgress);
            canvas.drawLine(px, cy - thumbRadius, px, cy + thumbRadius, playPaint);
        }
        canvas.drawCircle(lx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a blocked or disabled bar pass the touch on.
        if (sliceBlocked || !isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dl = Math.abs(x - valueToX(leftProgress)), dr = Math.abs(x - valueToX(rightProgress));
                // Equal distances (thumbs on top of each other): take the side the finger is on.
                dragging = dl < dr || (dl == dr && x < valueToX(leftProgress)) ? LEFT : RIGHT;
                // This stops a scrolling parent from taking over a sideways drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The down event also moves the chosen thumb to the finger, so a tap jumps the
                // thumb there.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE) moveThumb(x);
                dragging = NONE;
                // Only a real lift counts as a click; cancel does not.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return false;
    }

    /**
     * Overridden only to call super; onTouchEvent calls it on ACTION_UP.
     */
    @Override
    public boolean performClick() { return super.performClick(); }

    private void moveThumb(float x) {
        if (dragging == NONE) return;
        int v = xToValue(x);
        if (dragging == LEFT) {
            // The left thumb cannot pass the right one. An unchanged value returns early without
            // notifying or redrawing; the right branch mirrors this.
            v = Math.min(v, rightProgress);
            if (v == leftProgress) return;
            leftProgress = v;
        } else {
            v = Math.max(v, leftProgress);
            if (v == rightProgress) return;
            rightProgress = v;
        }
        notifyListener();
        invalidate();
    }
}
