/*
 * Sticker tests on PreviewActivity. An emoji tap puts a sticker on the StickerView, and Done saves
 * the overlay as a bitmap file. The text sticker is opened by a double tap for editing in a dialog
 * that rejects blank text, then recoloured from the LineColorPicker, given the default font and
 * deleted with a tap on its first corner. tap() sends raw touch events so the library's own
 * gestures run.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import uz.shift.colorpicker.LineColorPicker;

public class StickerTest extends AppTest {

    private static PreviewActivity open() {
        pick(0, 1, 2);
        return Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    /** Taps (down and up) at x, y, taps times in a row. */
    private static void tap(View view, float x, float y, int times) {
        // Each down is followed by its up 50 ms later and taps are 100 ms apart, so taps = 2 reads
        // as a double tap.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++, time += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void anEmojiTapPutsAStickerOnThePreviewAndInTheSavedOverlay() {
        PreviewActivity preview = open();
        render();
        preview.findViewById(R.id.emoji).performClick();
        row(preview.findViewById(R.id.emoji_list), 0).performClick();
        StickerView stickers = preview.findViewById(R.id.sticker_view);
        // The emoji tap adds exactly one sticker.
        assertEquals(1, stickers.getStickerCount());
        // Done writes the overlay to Constants.stickerFile and sets is_sticker_applied; the emoji
        // sits at the centre and the corners stay transparent.
        preview.findViewById(R.id.img_done).performClick();
        assertTrue(Constants.is_sticker_applied);
        Bitmap overlay = BitmapFactory.decodeFile(Constants.stickerFile.getPath());
        assertEquals("yellow", name(overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)));
        assertEquals(0, Color.alpha(overlay.getPixel(2, 2)));
    }

    @Test
    public void theTextStickerIsEditedRecolouredRefontedAndDeleted() {
        PreviewActivity preview = open();
        StickerView stickers = preview.findViewById(R.id.sticker_view);
        preview.findViewById(R.id.text_sticker).performClick();
        // Two taps on the text sticker button, with idle time after, still leave a single sticker.
        preview.findViewById(R.id.text_sticker).performClick();
        Device.idle(700);
        assertEquals(1, stickers.getStickerCount());
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Double tap to edit text", sticker.getText());

        PointF center = sticker.getMappedCenterPoint();
        // A double tap at the sticker's mapped centre opens the edit dialog filled with its
        // current text.
        tap(stickers, center.x, center.y, 2);
        Dialog dialog = shownDialog();
        EditText text = dialog.findViewById(R.id.et_save);
        assertEquals("Double tap to edit text", text.getText().toString());
        // Text of only spaces is rejected with a toast and the dialog stays open.
        text.setText("  ");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        text.setText("Hello");
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hello", ((TextSticker) stickers.getCurrentSticker()).getText());

        LineColorPicker picker = preview.findViewById(R.id.picker);
        assertTrue(Device.waitFor(() -> picker.getWidth() > 0, 5000));
        // A tap 3.5 / 30 of the width across, at half height, picks #999999 for the current
        // sticker.
        tap(picker, picker.getWidth() * 3.5f / 30, picker.getHeight() / 2f, 1);
        assertEquals(Color.parseColor("#999999"), ((TextSticker) stickers.getCurrentSticker()).getTextColor());
        RecyclerView fonts = preview.findViewById(R.id.text_font_list);
        // Font row 1 sets PreviewActivity.defaultFont, which differs from setCustomFont(), and
        // keeps the text and colour.
        row(fonts, 1).performClick();
        sticker = (TextSticker) stickers.getCurrentSticker();
        assertEquals(PreviewActivity.defaultFont, sticker.getTypeface());
        assertFalse(PreviewActivity.defaultFont.equals(preview.setCustomFont()));
        assertEquals("Hello", sticker.getText());
        assertEquals(Color.parseColor("#999999"), sticker.getTextColor());

        // getMappedPoints starts with the first corner's x and y; a tap there deletes the sticker,
        // and the button can add a new one.
        float[] corners = sticker.getMappedPoints();
        tap(stickers, corners[0], corners[1], 1);
        assertEquals(0, stickers.getStickerCount());
        preview.findViewById(R.id.text_sticker).performClick();
        assertEquals(1, stickers.getStickerCount());
    }
}
