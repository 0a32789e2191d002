// Stand-in for the sticker library (not served): only the members the app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.*;
import android.text.*;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int boxWidth, boxHeight, padding;
    private final float maxTextSize, minTextSize;
    private String text = "";
    private int textColor = Color.BLACK;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface;

    public TextSticker(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The box here is sized from the screen width and no background drawable is drawn, unlike
        // the library, where the sticker takes its size from a background drawable.
        boxWidth = Math.max(200, dm.widthPixels * 3 / 4);
        boxHeight = boxWidth / 2;
        padding = boxWidth / 40;
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, dm);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, dm);
        paint.setTextSize(maxTextSize);
        paint.setColor(textColor);
    }

    public TextSticker setText(String text) { this.text = text == null ? "" : text; return this; }
    public TextSticker setTextColor(int color) { textColor = color; paint.setColor(color); return this; }
    public TextSticker setTextAlign(Layout.Alignment a) { alignment = a == null ? Layout.Alignment.ALIGN_CENTER : a; return this; }
    public TextSticker setTypeface(Typeface tf) { typeface = tf; paint.setTypeface(tf); return this; }
    public TextSticker underLine() { paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG); return this; }
    public TextSticker removeUnderline() { paint.setFlags(paint.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG); return this; }

    public TextSticker resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && makeLayout().getHeight() > boxHeight - 2 * padding) {
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        return this;
    }

    public String getText() { return text; }
    public int getTextColor() { return textColor; }
    public Typeface getTypeface() { return typeface; }

    private StaticLayout makeLayout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, boxWidth - 2 * padding)
                .setAlignment(alignment).setIncludePad(true).build();
    }

    @Override public int getWidth() { return boxWidth; }
    @Override public int getHeight() { return boxHeight; }

    @Override public void draw(Canvas canvas) {
        StaticLayout layout = makeLayout();
        canvas.save();
        canvas.concat(getDrawMatrix());
        canvas.clipRect(0, 0, boxWidth, boxHeight);
        canvas.translate(padding, Math.max(padding, (boxHeight - layout.getHeight()) / 2f));
        layout.draw(canvas);
        canvas.restore();
    }
}
