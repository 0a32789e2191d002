// Stand-in for the circle progress library (not served): only the members the app calls.
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private static final float MAX = 100f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG), arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG), unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value, shownValue;
    private String unit = "%";
    private boolean unitVisible = true;
    private ValueAnimator animator;

    public CircleProgressView(Context context) { this(context, null); }

    /**
     * The attributes are handed only to View here, so colours and sizes stay as set below, unlike
     * the library, which styles the view from its own XML attributes.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF2196F3);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setColor(Color.BLACK);
    }

    public void setValueAnimated(float v, long durationMs) {
        // The maximum is fixed at 100 in this stub, while the library lets it be changed.
        value = Math.max(0, Math.min(MAX, v));
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shownValue, value);
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(a -> { shownValue = (Float) a.getAnimatedValue(); invalidate(); });
        animator.start();
    }

    public float getValue() { return value; }
    public void setUnit(String u) { unit = u == null ? "" : u; invalidate(); }
    public void setUnitTextTypeface(Typeface tf) { unitPaint.setTypeface(tf); invalidate(); }
    public void setUnitColor(int color) { unitPaint.setColor(color); invalidate(); }
    public void setUnitVisible(boolean v) { unitVisible = v; invalidate(); }

    @Override protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        float stroke = size / 10f, cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, -90, 360 * shownValue / MAX, false, arcPaint);
        String number = String.valueOf(Math.round(shownValue));
        textPaint.setTextSize(size / 4f);
        unitPaint.setTextSize(size / 8f);
        float numW = textPaint.measureText(number), unitW = unitVisible ? unitPaint.measureText(unit) : 0;
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f, left = cx - (numW + unitW) / 2f;
        canvas.drawText(number, left + numW / 2f, baseline, textPaint);
        if (unitVisible) canvas.drawText(unit, left + numW, baseline, unitPaint);
    }
}
