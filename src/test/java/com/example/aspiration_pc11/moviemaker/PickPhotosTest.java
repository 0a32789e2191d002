/*
 * Tests of the ImageList photo picker: the album list, the photo grid of an album, the strip of
 * selected photos with its remove buttons, and the move on to ImageEditActivity. The selection is
 * held in the app object, so the count, the grid badges and the strip all follow
 * app().getSelectedImages(). Opened from the preview, the picker keeps at least three photos and
 * records the lowest changed position in min_pos for the next render.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.aspiration_pc11.moviemaker.activity.ImageEditActivity;
import com.example.aspiration_pc11.moviemaker.activity.ImageList;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PickPhotosTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsPhotosAndTheSelection() {
        ImageList list = Robolectric.buildActivity(ImageList.class).setup().get();
        RecyclerView albums = list.findViewById(R.id.image_albums);
        // The device holds two albums: Camera, with three photos, and Holiday.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", text(row(albums, 0), R.id.album_name));
        assertEquals("Holiday", text(row(albums, 1), R.id.album_name));

        row(albums, 0).performClick();
        RecyclerView photos = list.findViewById(R.id.select_list);
        assertEquals(3, photos.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) row(photos, i).performClick();
        TextView count = list.findViewById(R.id.image_count);
        RecyclerView strip = list.findViewById(R.id.home_selected_list);
        // The strip lays out its rows after the clicks, so this waits for all three children
        // before reading them.
        assertTrue(Device.waitFor(() -> strip.getChildCount() == 3, 5000));
        assertEquals("3", count.getText().toString());
        // A selected photo shows its tvCount badge in the grid.
        assertEquals(View.VISIBLE, row(photos, 0).findViewById(R.id.tvCount).getVisibility());

        // Removing strip row 0 drops the first photo: the count falls to 2, its badge disappears
        // and the second photo's badge stays.
        row(strip, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals("2", count.getText().toString());
        assertEquals(2, app().getSelectedImages().size());
        assertTrue(Device.waitFor(
                () -> row(photos, 0).findViewById(R.id.tvCount).getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, row(photos, 1).findViewById(R.id.tvCount).getVisibility());

        // Back from a photo grid returns to the album list instead of closing the picker.
        list.onBackPressed();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.image_albums)).getAdapter().getItemCount());
        list.findViewById(R.id.img_next).performClick();
        // With two photos selected, Next opens ImageEditActivity.
        assertEquals(ImageEditActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With only one photo left, Next shows the toast and starts nothing, so nextStarted()
        // returns null.
        app().removeSelectedImage(0);
        list.findViewById(R.id.img_next).performClick();
        assertEquals("Please add atleast 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void fromThePreviewAtLeastThreePhotosStay() {
        // Four photos are selected, so one may still be removed from the preview's set.
        pick(0, 1, 2, 3);
        ImageList list = Robolectric.buildActivity(ImageList.class,
                new Intent().putExtra(Constants.EXTRA_FROM_PREVIEW, true)).setup().get();
        RecyclerView strip = list.findViewById(R.id.home_selected_list);
        assertEquals(View.VISIBLE, row(strip, 3).findViewById(R.id.ivRemove).getVisibility());
        // Removing the fourth photo leaves three and sets min_pos to 2, the position the next
        // render starts from; the toast tells the three-photo minimum.
        row(strip, 3).findViewById(R.id.ivRemove).performClick();
        assertEquals(3, app().getSelectedImages().size());
        assertEquals(2, app().min_pos);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("At least 3 images"));
        // At three photos the remove buttons are hidden, so no more can be taken out.
        assertTrue(Device.waitFor(
                () -> row(strip, 0).findViewById(R.id.ivRemove).getVisibility() == View.GONE, 5000));
    }
}
