/*
 * PreviewActivity tests. ImageCreatorService renders 30 frames between each pair of neighbouring
 * photos into a folder named after the theme, and the preview plays them at the chosen seconds per
 * photo. open() selects three photos, starts the preview and waits for the render. Other tests
 * check that a theme tap deletes the last theme's frames, renders again and plays the theme's raw
 * track, that the frame overlay follows the chosen frame, and that photos added in the picker are
 * rendered when the preview gets the result.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.activity.ImageList;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PreviewTest extends AppTest {

    private static PreviewActivity open() {
        pick(0, 1, 2);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        render();
        return preview;
    }

    private static Bitmap frame(int index) {
        // Decodes a rendered frame from the path the app stored at that index.
        return BitmapFactory.decodeFile(app().videoImages.get(index));
    }

    private static String text(PreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    @Test
    public void framesAreRenderedInOrderAndPlayedAtTheChosenSpeed() {
        PreviewActivity preview = open();
        // Three photos give two transitions of 30 frames each: 2 × 30 = 60; four photos give 90.
        assertEquals(60, app().videoImages.size());
        for (int i = 0; i < 60; i++) {
            // Names are zero-padded to five digits under the theme folder, e.g. index 7 is
            // Fade/img_00007.jpg.
            assertTrue(app().videoImages.get(i).endsWith(String.format("Fade/img_%05d.jpg", i)));
            assertTrue(new File(app().videoImages.get(i)).exists());
        }
        // Frame 15 is halfway through the fade from the red to the green photo, so the centre's
        // red and green are both near 128, within 40.
        Bitmap middle = frame(15);
        assertEquals(MyApplication.VIDEO_WIDTH, middle.getWidth());
        assertEquals(MyApplication.VIDEO_HEIGHT, middle.getHeight());
        assertEquals(0, MyApplication.VIDEO_WIDTH % 2);
        int mix = middle.getPixel(middle.getWidth() / 2, middle.getHeight() / 2);
        assertTrue(Integer.toHexString(mix), Math.abs(Color.red(mix) - 128) < 40 && Math.abs(Color.green(mix) - 128) < 40);
        // The first frame of a transition is the earlier photo: frame 0 is red, frame 30 is green.
        assertEquals("red", name(frame(0).getPixel(10, 10)));
        assertEquals("green", name(frame(30).getPixel(10, 10)));

        ImageView shown = preview.findViewById(R.id.previewImage);
        // Playback moves through the frames, so the shown image turns green and later blue (the
        // third photo).
        assertTrue(Device.waitFor(() -> name(shownColor(shown)).equals("green"), 10000));
        assertTrue(Device.waitFor(() -> name(shownColor(shown)).equals("blue"), 10000));
        // Two transitions at the default 2 s each give 4 s.
        assertEquals("00:04", text(preview, R.id.tvEndTime));

        SeekBar speed = preview.findViewById(R.id.speed_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(speed).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(speed);
        listener.onStopTrackingTouch(speed);
        // A touch that doesn't move the bar keeps the speed.
        assertEquals(2f, app().getSecond(), 0f); // a touch that doesn't move the bar keeps the speed
        listener.onStartTrackingTouch(speed);
        // Progress 75 sets 4 s per photo, so the end time becomes 2 × 4 = 00:08.
        speed.setProgress(75);
        listener.onStopTrackingTouch(speed);
        assertEquals(4f, app().getSecond(), 0f);
        assertEquals("4.0 Sec", text(preview, R.id.speed_time));
        assertTrue(Device.waitFor(() -> text(preview, R.id.tvEndTime).equals("00:08"), 10000));
    }

    @Test
    public void aThemeTapRendersThatThemeInBlindsAndPlaysItsTrack() throws IOException {
        PreviewActivity preview = open();
        preview.findViewById(R.id.slide_effect).performClick();
        RecyclerView themes = preview.findViewById(R.id.effect_list);
        // Raw tracks by theme row: 0 Fade, 1 Jalousie_BT, 2 Jalousie_LR.
        int[] tracks = {R.raw.fade, R.raw.jalousie_bt, R.raw.jalousie_lr};
        // Made by the theme's track copy.
        assertTrue(Device.waitFor(() -> ReflectionHelpers.getField(preview, "mPlayer") != null, 10000)); // made by the theme's track copy
        for (int theme = 1; theme <= 2; theme++) {
            MediaPlayer before = ReflectionHelpers.getField(preview, "mPlayer");
            row(themes, theme).performClick();
            // A theme tap ends the old player before making a new one.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
            File last = new File(Constants.TEMP_DIRECTORY, theme == 1 ? "Fade" : "Jalousie_BT");
            // The reset drops the last theme's frames.
            assertTrue(Device.waitFor(() -> !last.exists(), 10000)); // the reset drops the last theme's frames
            render();
            assertEquals(60, app().videoImages.size());
            assertTrue(app().videoImages.get(0).contains(theme == 1 ? "/Jalousie_BT/" : "/Jalousie_LR/"));
            Bitmap middle = frame(15);
            // each blind half open: bottom to top (the next photo below), left to right (the next photo on the left)
            float blind = MyApplication.VIDEO_HEIGHT / 8f;
            for (int i = 0; i < 8; i++) {
                int first = (int) (blind * i + blind / 4), second = (int) (blind * i + blind * 3 / 4);
                assertEquals(theme == 1 ? "red" : "green", name(theme == 1 ? middle.getPixel(20, first) : middle.getPixel(first, 20)));
                assertEquals(theme == 1 ? "green" : "red", name(theme == 1 ? middle.getPixel(20, second) : middle.getPixel(second, 20)));
            }
            // The playing track must be a byte copy of the theme's raw resource; raw has one spare
            // byte, so a longer resource would make read return more than track.length.
            byte[] track = Files.readAllBytes(new File(app().getMusicData().track_data).toPath());
            byte[] raw = new byte[track.length + 1];
            assertEquals(track.length, preview.getResources().openRawResource(tracks[theme]).read(raw));
            assertArrayEquals(track, java.util.Arrays.copyOf(raw, track.length));
            assertTrue(Device.waitFor(() -> ((MediaPlayer) ReflectionHelpers.getField(preview, "mPlayer")).isPlaying(), 10000));
        }
    }

    @Test
    public void aFrameTapShowsItOverThePreviewNoneRemovesItAndAddImagesLeadsBack() {
        PreviewActivity preview = open();
        preview.findViewById(R.id.frame).performClick();
        RecyclerView frames = preview.findViewById(R.id.rvFrame);
        ImageView overlay = preview.findViewById(R.id.ivFrame);
        row(frames, 1).performClick();
        // Row 1 is frame_red, set both in the app and on the overlay; row 0 is none, stored as -1
        // with the overlay cleared.
        assertEquals(R.drawable.frame_red, app().getFrame());
        assertEquals(R.drawable.frame_red, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        row(frames, 0).performClick();
        assertEquals(-1, app().getFrame());
        assertNull(overlay.getDrawable());

        preview.findViewById(R.id.ibAddImages).performClick();
        Intent images = nextStarted();
        assertEquals(ImageList.class.getName(), images.getComponent().getClassName());
        // The extra tells the picker it was opened from the preview, which turns on the
        // three-photo minimum.
        assertTrue(images.hasExtra(Constants.EXTRA_FROM_PREVIEW));
        // a photo added in the picker: back in the preview, the frames are rendered with it
        ImageList picker = Robolectric.buildActivity(ImageList.class, images).setup().get();
        row(picker.findViewById(R.id.image_albums), 1).performClick();
        row(picker.findViewById(R.id.select_list), 0).performClick();
        picker.finish();
        // Hands the picker's result code back as the result of the images request; the preview
        // then renders again, and four photos give 90 frames.
        shadowOf(preview).receiveResult(images, shadowOf(picker).getResultCode(), null);
        render();
        assertEquals(90, app().videoImages.size());
    }
}
