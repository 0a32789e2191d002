/*
 * Runs the photo-to-video flow end to end under Robolectric and checks the real MP4 it produces.
 * Each test calls open() to get a PreviewActivity and taps the done button. make() then runs the
 * CreateVideoService that the tap started and returns the ShareActivity intent that carries the
 * video path. The file at that path is examined outside the app with the ffprobe and ffmpeg
 * command-line tools: streams() lists its streams, frameAt() extracts one frame as a PNG, and
 * whites() counts bright pixels in that frame. make() only works after the done click, because it
 * fails when no service was started.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.example.aspiration_pc11.moviemaker.activity.ShareActivity;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.service.CreateVideoService;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import at.grabner.circleprogress.CircleProgressView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VideoTest extends AppTest {

    /**
     * The selection with pick(0, 1, 2) is made before the activity is built, and render() runs
     * after setup, so each test starts from a ready preview.
     */
    private static PreviewActivity open() {
        pick(0, 1, 2);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        render();
        return preview;
    }

    /** Runs the started CreateVideoService; the ShareActivity start it ends in. */
    private static Intent make() {
        // startNextService returns null when nothing was started, so this assertion fails both
        // when no service was started and when a different service class was.
        assertTrue(Device.startNextService() instanceof CreateVideoService);
        // waitFor sleeps in 20 ms steps and advances the main looper's clock by the time slept.
        // The 120000 ms limit is real time, which leaves room for encoding. The peek leaves the
        // intent queued, so Device.startNext() can still build the ShareActivity later.
        assertTrue(Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 120000));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    /** The streams ffprobe reads, one "type,width,height" a line. */
    private static String streams(File video) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", video.getPath()).start();
        // The output is read to the end before waitFor, so the process cannot block on a full
        // pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    private static Bitmap frameAt(File video, String seconds) {
        // The PNG is named after the seconds string and placed in the video's folder, so "2.1"
        // gives at2.1.png. The -y option overwrites an older one.
        File png = new File(video.getParentFile(), "at" + seconds + ".png");
        // Device.run returns -1 when ffmpeg cannot start, which also fails this check.
        assertEquals(0, Device.run("ffmpeg", "-y", "-v", "error", "-ss", seconds, "-i", video.getPath(), "-frames:v", "1", png.getPath()));
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** Near-white pixels in the middle third (top to bottom) of the picture. */
    private static int whites(Bitmap frame) {
        int count = 0;
        // For a 300-pixel-high frame, rows 100 to 199 are scanned. For an 800-pixel-wide frame,
        // columns 100 to 699 are scanned.
        for (int y = frame.getHeight() / 3; y < frame.getHeight() * 2 / 3; y++)
            for (int x = frame.getWidth() / 8; x < frame.getWidth() * 7 / 8; x++) {
                int c = frame.getPixel(x, y);
                // A pixel counts only when all three channels are above 200, so light colours with
                // one weaker channel are left out.
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) count++;
            }
        return count;
    }

    @Test
    public void doneMakesAnMp4WithTrackFrameAndStickerAndShareSendsIt() throws Exception {
        PreviewActivity preview = open();
        preview.findViewById(R.id.frame).performClick();
        row(preview.findViewById(R.id.rvFrame), 1).performClick();
        preview.findViewById(R.id.text_sticker).performClick();
        preview.findViewById(R.id.img_done).performClick();
        assertTrue(Constants.is_sticker_applied);
        assertEquals(MyApplication.VIDEO_WIDTH, BitmapFactory.decodeFile(Constants.stickerFile.getPath()).getWidth());
        Dialog dialog = shownDialog();
        CircleProgressView ring = dialog.findViewById(R.id.circularProgress);

        Intent started = make();
        File video = new File(started.getStringExtra("video_path"));
        assertTrue(video.getName().endsWith(".mp4"));
        // The duration must fall between 3750 and 4250 ms.
        assertEquals(4000, Device.ffprobeDuration(video), 250);
        String size = MyApplication.VIDEO_WIDTH + "," + MyApplication.VIDEO_HEIGHT;
        assertEquals("video," + size + "\naudio", streams(video));
        Bitmap frame = frameAt(video, "2.1");
        // These pixels lie 3 pixels in from the top edge and 3 pixels in from the left edge.
        assertEquals("red", name(frame.getPixel(frame.getWidth() / 2, 3)));
        assertEquals("red", name(frame.getPixel(3, frame.getHeight() / 2)));
        assertTrue(whites(frame) > 200);
        // By the time ShareActivity was started, the progress ring had reached 100 and the dialog
        // was closed.
        assertEquals(100f, ring.getValue(), 0f);
        assertFalse(dialog.isShowing());

        // This takes the intent that make() only peeked at.
        ShareActivity share = (ShareActivity) Device.startNext();
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button wraps an ACTION_SEND intent for video/mp4 with a stream extra inside a
        // chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutFrameOrStickerFourSecondsAPhotoMakeAnEightSecondVideoOfTheFramesAlone() throws Exception {
        // This is set before open(), so the preview is built with 4 seconds per photo.
        app().setSecond(4f);
        PreviewActivity preview = open();
        preview.findViewById(R.id.img_done).performClick();
        assertFalse(Constants.is_sticker_applied);
        File video = new File(make().getStringExtra("video_path"));
        assertEquals(8000, Device.ffprobeDuration(video), 250);
        // This frame is 4.1 s into the expected 8 s. The same top pixel as in the first test must
        // read green, and the centre pixel must too, with no near-white pixels.
        Bitmap frame = frameAt(video, "4.1");
        assertEquals("green", name(frame.getPixel(frame.getWidth() / 2, 3)));
        assertEquals("green", name(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        assertEquals(0, whites(frame));
    }
}
