/*
 * Drives ImageEditActivity with three picked pictures. A drag through the activity's touchCallback
 * reorders them, and the test checks the new selection order. It also checks that min_pos marks
 * index 0 as changed and that isBreak is raised. It then toggles the original and square scale
 * buttons and checks the thumbnails' scale type and the highlighted button. Last, it opens the
 * preview with the done button and checks its first picture.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ImageView;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.activity.ImageEditActivity;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.example.aspiration_pc11.moviemaker.host.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ArrangeTest extends AppTest {

    private static ImageView thumb(RecyclerView grid, int position) {
        return row(grid, position).findViewById(R.id.ivThumb);
    }

    @Test
    public void dragReordersSquareAndOriginalScaleAndDoneOpensThePreview() {
        pick(0, 1, 2);
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        RecyclerView grid = edit.findViewById(R.id.rvVideoAlbum);
        assertTrue(Device.waitFor(() -> grid.getAdapter() != null, 5000));
        // Picture 0's centre reads as red.
        assertEquals("red", name(shownColor(thumb(grid, 0))));

        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(edit, "touchCallback");
        // Moving position 0 onto 2 leaves 3_blue first and 1_red last, as asserted below.
        drag.onMoved(grid, grid.findViewHolderForAdapterPosition(0), 0, grid.findViewHolderForAdapterPosition(2), 2, 0, 0);
        assertTrue(app().getSelectedImages().get(0).imagePath.endsWith("3_blue.jpg"));
        assertTrue(app().getSelectedImages().get(2).imagePath.endsWith("1_red.jpg"));
        assertEquals(0, app().min_pos);
        assertTrue(MyApplication.isBreak);
        // Going idle ends the drag, after which the first thumbnail shows the blue picture.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        assertEquals("blue", name(shownColor(thumb(grid, 0))));

        edit.findViewById(R.id.original).performClick();
        assertTrue(Device.waitFor(() -> thumb(grid, 1).getScaleType() == ImageView.ScaleType.FIT_CENTER, 5000));
        // The chosen option's row carries the highlight colour 0xFFFF9800.
        assertEquals(0xFFFF9800, ((ColorDrawable) edit.findViewById(R.id.linear_origine).getBackground()).getColor());
        edit.findViewById(R.id.square).performClick();
        assertTrue(Device.waitFor(() -> thumb(grid, 1).getScaleType() == ImageView.ScaleType.CENTER_CROP, 5000));
        assertEquals(0xFFFF9800, ((ColorDrawable) edit.findViewById(R.id.linear_square).getBackground()).getColor());

        edit.findViewById(R.id.img_done).performClick();
        PreviewActivity preview = (PreviewActivity) Device.startNext();
        RecyclerView strip = preview.findViewById(R.id.image_list);
        // The preview strip starts with the reordered first picture.
        assertEquals("blue", name(shownColor((ImageView) row(strip, 0))));
    }
}
