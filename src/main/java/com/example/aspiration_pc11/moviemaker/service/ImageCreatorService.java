/*
 * Each start command cancels and waits for any running RenderThread, then starts a new one. Its
 * theme comes from the "selected_theme" extra, or else from MyApplication.selectedTheme. The
 * thread keeps whole pairs of frames already in videoImages that lie before MyApplication.min_pos.
 * It renders the remaining pairs with fit() and the theme's transition, writes each frame as a
 * JPEG named by its overall index, appends the path to videoImages and reports progress.
 * isImageComplate turns true only when the last pair is written; cancelling, MyApplication.isBreak
 * or a write error stop the thread early with it still false.
 */
package com.example.aspiration_pc11.moviemaker.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.IBinder;
import android.support.v4.view.ViewPager;

import com.example.aspiration_pc11.moviemaker.Interfaces.OnProgressReceiver;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.Other_Class.THEMES;
import com.example.aspiration_pc11.moviemaker.Other_Class.TransformerItem;
import com.example.aspiration_pc11.moviemaker.activity.BaseActivity;
import com.example.aspiration_pc11.moviemaker.model.ImageData;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Renders the transition frames of the selected theme, FRAMES for each pair of consecutive picked
 * images, into the theme's folder and lists them in MyApplication.videoImages.
 */
public class ImageCreatorService extends Service {
    /**
     * Frames per pair of pictures; CreateVideoService divides by it for fps and duration.
     */
    public static final int FRAMES = 30;
    public static boolean isImageComplate = false;
    /**
     * Static, so a later start command finds the thread of the earlier one.
     */
    private static RenderThread renderThread;
    /**
     * One shared transformer serves both Jalousie themes; its direction and bitmaps are set
     * through static members before each pair.
     */
    private static final TransformerItem JALOUSIE = new TransformerItem(ViewPager.PageTransformer.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The running render stops before the new one starts, so none of its frames come after.
        if (renderThread != null) {
            renderThread.cancelled = true;
            try {
                // This blocks the caller until the old thread notices cancelled, which it checks
                // before every frame. The wait is therefore at most about one frame's rendering
                // and writing.
                renderThread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than swallowed.
                Thread.currentThread().interrupt();
            }
        }
        isImageComplate = false;
        // Both flags are cleared before the new thread starts, so a leftover isBreak cannot stop
        // it at its first frame.
        MyApplication.isBreak = false;
        // A null intent or a missing extra falls back to the app's theme. THEMES.valueOf throws on
        // a name that is not a constant.
        String theme = intent == null ? null : intent.getStringExtra("selected_theme");
        MyApplication application = MyApplication.getInstance();
        renderThread = new RenderThread(theme == null ? application.selectedTheme : THEMES.valueOf(theme));
        renderThread.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // This only flags the thread; it does not wait for it to end.
        if (renderThread != null) renderThread.cancelled = true;
        super.onDestroy();
    }

    class RenderThread extends Thread {
        /**
         * Volatile, so a flag set on the main thread is seen by the render loop.
         */
        volatile boolean cancelled = false;
        final THEMES theme;

        RenderThread(THEMES theme) {
            this.theme = theme;
        }

        @Override
        public void run() {
            MyApplication application = MyApplication.getInstance();
            if (MyApplication.VIDEO_WIDTH == 0) {
                // The video size is set once, from the screen width rounded down to even, and is
                // square; for example, 1081 px gives 1080. yuv420p encoding needs even sizes.
                MyApplication.VIDEO_WIDTH = getResources().getDisplayMetrics().widthPixels / 2 * 2;
                MyApplication.VIDEO_HEIGHT = MyApplication.VIDEO_WIDTH;
            }
            ArrayList<ImageData> images = new ArrayList<>(application.getSelectedImages());
            // n pictures make n-1 pairs of FRAMES each; 0 or 1 picture gives 0, and the loop below
            // never runs.
            int total = Math.max(0, images.size() - 1) * FRAMES;
            // Frames before the pair that holds the lowest changed image are kept, as long as
            // their files are still there.
            int keep = Math.min(application.videoImages.size(), Math.max(0, Math.min(application.min_pos, images.size()) - 1) * FRAMES);
            // Reset, so the next run keeps everything unless a picture changes again.
            application.min_pos = Integer.MAX_VALUE;
            for (int i = 0; i < keep; i++) {
                // The first missing file cuts keep to its index, which also ends the loop.
                if (!new File(application.videoImages.get(i)).exists()) keep = i;
            }
            // Rounded down to whole pairs; for example, a missing file at index 45 leaves 30.
            keep -= keep % FRAMES;
            // Later paths are dropped so new frames append in order after the kept ones.
            while (application.videoImages.size() > keep) {
                application.videoImages.remove(application.videoImages.size() - 1);
            }
            File directory = BaseActivity.getImageDirectory(theme.toString());
            boolean jalousie = theme == THEMES.Jalousie_BT || theme == THEMES.Jalousie_LR;
            Bitmap to = null;
            // The old files at these indices are overwritten by name. The previous pair's to is
            // reused as this pair's from, so each picture is decoded once per run.
            for (int pair = keep / FRAMES; pair < images.size() - 1; pair++) {
                Bitmap from = to != null ? to : fit(images.get(pair).imagePath);
                to = fit(images.get(pair + 1).imagePath);
                if (jalousie) {
                    // Bottom-to-top uses direction 1 and left-to-right uses 0; the direction is
                    // set before initBitmaps.
                    TransformerItem.direction = theme == THEMES.Jalousie_BT ? 1 : 0;
                    TransformerItem.initBitmaps(from, to, theme);
                }
                for (int i = 0; i < FRAMES; i++) {
                    // Stopping here leaves videoImages holding a partial pair and isImageComplate
                    // false.
                    if (cancelled || MyApplication.isBreak) return;
                    Bitmap frame;
                    if (jalousie) {
                        frame = JALOUSIE.getMask(from, to, i);
                    } else {
                        frame = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                        // The fraction runs 0, 1/30, … 29/30; 1 itself is never drawn.
                        theme.drawTransition(new Canvas(frame), from, to, i / (float) FRAMES);
                    }
                    // For example, pair 2, frame 5 is img_00065.jpg. Locale.US keeps the digits
                    // ASCII.
                    File file = new File(directory, String.format(Locale.US, "img_%05d.jpg", pair * FRAMES + i));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The frame's pixels are freed once it is written; only its path is kept.
                    frame.recycle();
                    application.videoImages.add(file.getAbsolutePath());
                    OnProgressReceiver receiver = application.getOnProgressReceiver();
                    if (receiver != null)
                        receiver.onImageProgressFrameUpdate(100f * application.videoImages.size() / total);
                }
            }
            isImageComplate = true;
        }

        /**
         * The picture at the video size: cropped to fill when Constants.IS_SCALE, else whole and
         * centred on black.
         */
        private Bitmap fit(String path) {
            // The first decode reads only the size. inSampleSize then doubles while one more
            // halving still covers the video size. For example, a 4000×3000 picture at a target of
            // 1080 gets 2 (2000×1500), since 4 would give 1000×750. IS_SCALE takes the larger
            // scale, filling the frame and cropping its edges; otherwise the smaller scale fits
            // the whole picture between black bars. A file that cannot be decoded yields a plain
            // black frame.
            int width = MyApplication.VIDEO_WIDTH, height = MyApplication.VIDEO_HEIGHT;
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(Color.BLACK);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            if (source != null) {
                float scaleX = width / (float) source.getWidth(), scaleY = height / (float) source.getHeight();
                float scale = Constants.IS_SCALE ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
                float w = source.getWidth() * scale, h = source.getHeight() * scale;
                canvas.drawBitmap(source, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
                source.recycle();
            }
            return out;
        }
    }
}
