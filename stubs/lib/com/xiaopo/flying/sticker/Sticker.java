// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.graphics.*;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract void draw(Canvas canvas);
    public abstract int getWidth();
    public abstract int getHeight();

    public Matrix getMatrix() { return matrix; }
    public Sticker setMatrix(Matrix m) { matrix.set(m); return this; }
    public boolean isFlippedHorizontally() { return flippedHorizontally; }
    public Sticker setFlippedHorizontally(boolean f) { flippedHorizontally = f; return this; }

    // flip about the sticker's own centre, then the position matrix
    protected Matrix getDrawMatrix() {
        Matrix m = new Matrix();
        if (flippedHorizontally) m.setScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        m.postConcat(matrix);
        return m;
    }

    // corners LT, RT, LB, RB as x,y pairs (same order as the icon gravities)
    public float[] getMappedPoints() {
        float w = getWidth(), h = getHeight();
        float[] p = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(p);
        return p;
    }

    public RectF getMappedBound() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    public PointF getMappedCenterPoint() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inv = new Matrix();
        if (!matrix.invert(inv)) return false;
        float[] p = {x, y};
        inv.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
