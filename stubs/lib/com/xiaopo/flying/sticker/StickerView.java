// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import java.io.*;
import java.util.*;

public class StickerView extends FrameLayout {
    public static final int CENTER = 1, TOP = 2, LEFT = 4, RIGHT = 8, BOTTOM = 16;

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * This list starts empty in this stub, while the library's constructor installs default
     * delete, zoom and flip icons.
     */
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Map<Sticker, Integer> pending = new LinkedHashMap<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final PointF downCenter = new PointF();
    private Sticker current, touched, lastClicked;
    private BitmapStickerIcon activeIcon;
    private OnStickerOperationListener listener;
    private boolean locked, constrained, moved;
    private float downX, downY, downDistance;
    private long lastClickTime;

    public StickerView(Context context) { this(context, null); }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setIcons(List<BitmapStickerIcon> list) { icons.clear(); if (list != null) icons.addAll(list); invalidate(); }
    public void setLocked(boolean l) { locked = l; invalidate(); }
    public void setConstrained(boolean c) { constrained = c; }
    public void setOnStickerOperationListener(OnStickerOperationListener l) { listener = l; }
    public OnStickerOperationListener getOnStickerOperationListener() { return listener; }
    public Sticker getCurrentSticker() { return current; }
    public List<Sticker> getStickers() { return stickers; }
    public int getStickerCount() { return stickers.size(); }

    public void addSticker(Sticker sticker, int position) {
        if (getWidth() > 0 && getHeight() > 0) place(sticker, position);
        else pending.put(sticker, position);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /**
     * Only moves the sticker to the requested edge or centre, while the library also scales a new
     * sticker to about half the view's size.
     */
    private void place(Sticker s, int position) {
        float w = s.getMappedBound().width(), h = s.getMappedBound().height();
        float x = (position & LEFT) != 0 ? 0 : (position & RIGHT) != 0 ? getWidth() - w : (getWidth() - w) / 2f;
        float y = (position & TOP) != 0 ? 0 : (position & BOTTOM) != 0 ? getHeight() - h : (getHeight() - h) / 2f;
        s.getMatrix().postTranslate(x - s.getMappedBound().left, y - s.getMappedBound().top);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        for (Map.Entry<Sticker, Integer> e : pending.entrySet()) place(e.getKey(), e.getValue());
        pending.clear();
        invalidate();
    }

    public boolean replace(Sticker sticker) {
        if (current == null || sticker == null) return false;
        if (!stickers.contains(sticker)) {
            sticker.setMatrix(current.getMatrix());
            sticker.setFlippedHorizontally(current.isFlippedHorizontally());
            Integer p = pending.remove(current);
            if (p != null) pending.put(sticker, p);
            stickers.set(stickers.indexOf(current), sticker);
        }
        current = sticker;
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) return false;
        pending.remove(sticker);
        if (current == sticker) current = null;
        if (touched == sticker) touched = null;
        if (lastClicked == sticker) lastClicked = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    /**
     * Only the stickers are drawn, scaled from the reference view's size to width by height, while
     * the library's save captures the whole view, children included.
     */
    public void save(File file, View view, int width, int height) {
        View ref = view != null && view.getWidth() > 0 && view.getHeight() > 0 ? view : this;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (ref.getWidth() > 0 && ref.getHeight() > 0) canvas.scale(width / (float) ref.getWidth(), height / (float) ref.getHeight());
        for (Sticker s : stickers) s.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            bitmap.recycle();
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (locked || current == null) return;
        float[] p = current.getMappedPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        layoutIcons();
        for (BitmapStickerIcon icon : icons) if (icon.isVisibleIn(getWidth(), getHeight())) icon.draw(canvas);
    }

    private void layoutIcons() {
        if (current == null) return;
        float[] p = current.getMappedPoints();
        for (BitmapStickerIcon icon : icons) {
            int i = Math.max(0, Math.min(3, icon.getPosition())) * 2;
            icon.setCenter(p[i], p[i + 1]);
        }
    }

    void zoomCurrentSticker(MotionEvent e) {
        if (current == null || downDistance < 1f) return;
        float scale = (float) Math.hypot(e.getX() - downCenter.x, e.getY() - downCenter.y) / downDistance;
        if (scale < 0.05f) return;
        current.getMatrix().set(downMatrix);
        current.getMatrix().postScale(scale, scale, downCenter.x, downCenter.y);
        invalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        if (locked) return super.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        // Only single-pointer gestures are handled, and ACTION_POINTER_DOWN and other multi-touch
        // actions fall through, whereas the library zooms and rotates with two fingers.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x; downY = y; moved = false; activeIcon = null; touched = null;
                if (current != null) {
                    layoutIcons();
                    for (BitmapStickerIcon icon : icons) if (icon.contains(x, y) && icon.getIconEvent() != null) activeIcon = icon;
                }
                if (activeIcon == null) {
                    for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) if (stickers.get(i).contains(x, y)) touched = stickers.get(i);
                    if (touched != null) current = touched;
                }
                if (current != null) {
                    downMatrix.set(current.getMatrix());
                    PointF c = current.getMappedCenterPoint();
                    downCenter.set(c.x, c.y);
                    downDistance = (float) Math.hypot(x - c.x, y - c.y);
                }
                if (activeIcon != null) activeIcon.getIconEvent().onActionDown(this, e);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) { activeIcon.getIconEvent().onActionMove(this, e); break; }
                if (touched == null) break;
                if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) moved = true;
                if (moved) {
                    Matrix m = touched.getMatrix();
                    m.set(downMatrix);
                    m.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF c = touched.getMappedCenterPoint();
                        m.postTranslate(Math.max(0, Math.min(getWidth(), c.x)) - c.x, Math.max(0, Math.min(getHeight(), c.y)) - c.y);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    BitmapStickerIcon icon = activeIcon;
                    activeIcon = null;
                    icon.getIconEvent().onActionUp(this, e);
                } else if (touched != null) {
                    Sticker s = touched;
                    if (moved) {
                        lastClicked = null;
                        if (listener != null) listener.onStickerDragFinished(s);
                    } else {
                        if (listener != null) listener.onStickerClicked(s);
                        boolean dbl = s == lastClicked && e.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                        lastClicked = dbl ? null : s;
                        lastClickTime = e.getEventTime();
                        if (dbl && listener != null) listener.onStickerDoubleTapped(s);
                    }
                }
                touched = null;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null; touched = null;
                break;
        }
        return true;
    }
}
