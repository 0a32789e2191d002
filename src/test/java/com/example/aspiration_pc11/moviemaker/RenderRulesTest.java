/*
 * Rules of ImageCreatorService's render loop. A render after the selection changes keeps the
 * frames before min_pos and writes the rest again, then sets min_pos back to Integer.MAX_VALUE.
 * Setting MyApplication.isBreak stops the loop part way, and the next start completes it. start()
 * runs the service on the Fade theme and rendered() waits for isImageComplate and checks the frame
 * names.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.service.ImageCreatorService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Collections;

public class RenderRulesTest extends AppTest {

    private static void start() {
        // Creates the service and delivers one start command (flags 0, start id 1), which begins
        // the render.
        Robolectric.buildService(ImageCreatorService.class, new Intent().putExtra("selected_theme", "Fade")).create().startCommand(0, 1);
    }

    private static void rendered(int frames) {
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplate, 60000));
        assertEquals(frames, app().videoImages.size());
        for (int i = 0; i < frames; i++) {
            assertTrue(app().videoImages.get(i).endsWith(String.format("img_%05d.jpg", i)));
        }
    }

    private static String colorOf(int frame) {
        // The colour name of one pixel near the corner, enough to tell which photo a frame shows.
        return name(BitmapFactory.decodeFile(app().videoImages.get(frame)).getPixel(5, 5));
    }

    @Test
    public void aRenderAgainKeepsTheFramesBeforeTheLowestChangedPhoto() throws InterruptedException {
        pick(0, 1, 2, 3);
        start();
        rendered(90);
        long[] before = new long[90];
        // Modification times tell frames kept from frames written again.
        for (int i = 0; i < 90; i++) before[i] = new File(app().videoImages.get(i)).lastModified();
        assertEquals("blue", colorOf(60));
        // The 50 ms pause gives rewritten files a later modification time than the first render.
        Thread.sleep(50);

        // Swapping photos 2 and 3 with min_pos 2 keeps frames 0–29 (photos 0 to 1) and rewrites
        // 30–89; frame 60 now starts from the yellow photo that was at position 3.
        Collections.swap(app().getSelectedImages(), 2, 3);
        app().min_pos = 2;
        start();
        rendered(90);
        for (int i = 0; i < 30; i++) assertEquals(before[i], new File(app().videoImages.get(i)).lastModified());
        for (int i = 30; i < 90; i++) assertNotEquals(before[i], new File(app().videoImages.get(i)).lastModified());
        assertEquals("yellow", colorOf(60));
        assertEquals(Integer.MAX_VALUE, app().min_pos);
    }

    @Test
    public void raisingIsBreakStopsTheRenderAndTheNextStartFinishesIt() {
        pick(0, 1, 2);
        start();
        // Raised mid-render: after 500 ms the frame count holds still for another 200 ms, stays
        // under 60, and the render is not marked complete.
        MyApplication.isBreak = true;
        Device.idle(500);
        int stopped = app().videoImages.size();
        Device.idle(200);
        assertEquals(stopped, app().videoImages.size());
        assertTrue(stopped < 60);
        assertFalse(ImageCreatorService.isImageComplate);
        // A second start finishes all 60 frames, with frame 30 the green photo.
        start();
        rendered(60);
        assertEquals("green", colorOf(30));
    }
}
