// Stand-in for the colour picker library (not served): only the members the app calls.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) { this(context, null); }
    public LineColorPicker(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setColors(int[] c) { colors = c == null ? new int[0] : c.clone(); selected = 0; invalidate(); }
    public int getColor() { return colors.length == 0 ? 0 : colors[selected]; }
    public void setOnColorChangedListener(OnColorChangedListener l) { listener = l; }

    @Override protected void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        float band = getWidth() / (float) colors.length, inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float pad = i == selected ? 0 : inset;
            canvas.drawRect(i * band, pad, (i + 1) * band, getHeight() - pad, paint);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (colors.length == 0) return super.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int i = getWidth() <= 0 ? 0 : (int) (e.getX() / (getWidth() / (float) colors.length));
            selected = Math.max(0, Math.min(colors.length - 1, i));
            if (listener != null) listener.onColorChanged(colors[selected]);
            invalidate();
            performClick();
        }
        return true;
    }
}
