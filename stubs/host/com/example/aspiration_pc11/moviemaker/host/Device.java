// Stands in for the Android device: media store, media player, storage contents, the launcher's starts, idling, the screen.
package com.example.aspiration_pc11.moviemaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class Device {
    /** Pictures made by fillStorage(), as folder/name under external storage, in path order. */
    public static final String[] PICTURES = {"Camera/1_red.jpg", "Camera/2_green.jpg", "Camera/3_blue.jpg",
            "Holiday/1_yellow.jpg", "Holiday/2_magenta.jpg"};
    /** Songs made by fillStorage(), as folder/name under external storage. */
    public static final String SONG20 = "Music/tone20.mp3", SONG30 = "Music/tone30.mp3";

    private static final Map<String, Long> DURATIONS = new ConcurrentHashMap<>();

    private Device() {}

    /** Registers the media store and makes MediaPlayer know real media files (call in each test, e.g. @Before). */
    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String s = ReflectionHelpers.getField(source, "dataSource");
            String path = s == null ? null : s.startsWith("file:") ? Uri.parse(s).getPath() : s.startsWith("/") ? s : null;
            long ms = path == null ? 0 : cachedDuration(new File(path));
            if (ms <= 0) throw Device.<RuntimeException>sneaky(new IOException("setDataSource failed: cannot play " + s));
            return new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        });
        // a player used in the wrong state goes to its error state, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // a new app process has a new Glide: loads whose results the last test's looper dropped don't hold up this one's
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }

    /** External storage: Camera (3 pictures), Holiday (2 pictures), Music (tone20.mp3, tone30.mp3). */
    public static void fillStorage() {
        String[] colors = {"0xFF0000", "0x00FF00", "0x0000FF", "0xFFFF00", "0xFF00FF"};
        for (int i = 0; i < PICTURES.length; i++)
            make(PICTURES[i], "ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=" + colors[i] + ":s=640x480",
                    "-frames:v", "1", "-q:v", "2");
        make(SONG20, "ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=20", "-ac", "2", "-b:a", "64k");
        make(SONG30, "ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=30", "-ac", "2", "-b:a", "64k");
    }

    /** A file under external storage, e.g. file(SONG20). */
    public static File file(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative);
    }

    public static File song20() { return file(SONG20); }

    public static File song30() { return file(SONG30); }

    /** The five pictures of fillStorage(), in path order. */
    public static List<File> pictures() {
        List<File> list = new ArrayList<>();
        for (String p : PICTURES) list.add(file(p));
        return list;
    }

    /** Makes the file with cmd (+ output file) once per JVM, in a cache folder, and copies it into storage. */
    private static void make(String relative, String... cmd) {
        File cache = new File(System.getProperty("java.io.tmpdir"), "moviemaker-host-" + ProcessHandle.current().pid() + "/" + relative);
        try {
            if (!cache.exists()) {
                cache.getParentFile().mkdirs();
                cache.getParentFile().getParentFile().deleteOnExit(); // registered before what it holds: deleted after it
                cache.getParentFile().deleteOnExit();
                cache.deleteOnExit();
                File part = new File(cache.getPath() + ".part" + relative.substring(relative.lastIndexOf('.')));
                String[] full = Arrays.copyOf(cmd, cmd.length + 1);
                full[cmd.length] = part.getPath();
                if (run(full) != 0) throw new IllegalStateException("ffmpeg failed for " + relative);
                Files.move(part.toPath(), cache.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            File target = file(relative);
            target.getParentFile().mkdirs();
            Files.copy(cache.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a command, copying its output (stdout and stderr) to System.out; the exit code, or -1 if it can't start. */
    public static int run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) System.out.println(line);
            }
            return p.waitFor();
        } catch (IOException e) {
            System.out.println("cannot run " + cmd[0] + ": " + e.getMessage());
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** The media duration in ms that ffprobe reads, or 0 if it can't read one. */
    public static long ffprobeDuration(File f) {
        if (f == null || !f.isFile() || !f.canRead()) return 0;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    f.getAbsolutePath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0) return 0;
            return Math.max(0, Math.round(Double.parseDouble(out) * 1000));
        } catch (IOException | NumberFormatException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    /** ffprobeDuration, remembered per path + size + modification time. */
    static long cachedDuration(File f) {
        return DURATIONS.computeIfAbsent(f.getAbsolutePath() + "|" + f.length() + "|" + f.lastModified(), k -> ffprobeDuration(f));
    }

    /** Builds (setup) the next activity that was started, or null if none was. */
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(component(intent, Activity.class), intent).setup().get();
    }

    /** Creates and starts (onStartCommand) the next service that was started, or null if none was. */
    public static Service startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return intent == null ? null : Robolectric.buildService(component(intent, Service.class), intent).create().startCommand(0, 1).get();
    }

    private static <T> Class<? extends T> component(Intent intent, Class<T> type) {
        if (intent.getComponent() == null) throw new IllegalStateException("no component to start for " + intent);
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + intent, e);
        }
    }

    /** Lets the main looper run for ms of real time (its clock advancing with it). */
    public static void idle(long ms) {
        waitFor(() -> false, ms);
    }

    /**
     * Sleeps in short steps, each time advancing the main looper's clock by the time slept and running what is due,
     * until cond holds or timeoutMs have passed; whether cond held.
     */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (left <= 0) return false;
            long step = Math.min(20, left), start = System.nanoTime();
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return cond.getAsBoolean();
            }
            shadowOf(Looper.getMainLooper()).idleFor(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start), TimeUnit.MILLISECONDS);
        }
        return true;
    }

    /** Draws the activity's window (laid out at the display size if it isn't yet) into a PNG file. */
    public static void screenshot(Activity activity, File png) {
        draw(activity.getWindow().getDecorView(), png, View.MeasureSpec.EXACTLY);
    }

    /** Draws a view (e.g. a dialog's decor view; laid out at most at the display size if it isn't yet) into a PNG file. */
    public static void screenshot(View view, File png) {
        draw(view, png, View.MeasureSpec.AT_MOST);
    }

    private static void draw(View view, File png, int mode) {
        if (view.getWidth() == 0 || view.getHeight() == 0 || view.isLayoutRequested()) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, mode), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, mode));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        bitmap.recycle();
    }
}
