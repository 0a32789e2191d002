// Stand-in for the libffmpeg wrapper (whose served build carries only Android binaries), handing on to Debian's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the host's ffmpeg binary; one command at a time, callbacks on the main thread. */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    private FFmpeg() {}

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /** The ffmpeg on PATH, else /usr/bin/ffmpeg; null if neither exists as an executable file. */
    static File findBinary() {
        String path = System.getenv("PATH");
        if (path != null) for (String dir : path.split(File.pathSeparator)) {
            File f = new File(dir.isEmpty() ? "." : dir, "ffmpeg");
            if (f.isFile() && f.canExecute()) return f;
        }
        File f = new File("/usr/bin/ffmpeg");
        return f.isFile() && f.canExecute() ? f : null;
    }

    /**
     * Checks that ffmpeg can be run. No binary at all throws FFmpegNotSupportedException (no
     * callbacks); a binary that does not answer "-version" with exit code 0 goes to onFailure.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        File bin = findBinary();
        // Here the only cause is a missing binary, while the library throws this when the device's
        // CPU is not supported.
        if (bin == null) throw new FFmpegNotSupportedException("no ffmpeg binary on PATH or at /usr/bin/ffmpeg");
        boolean ok;
        try {
            // This check runs on the calling thread and can block it for up to 20 seconds, unlike
            // the library, which loads in a background task.
            Process p = new ProcessBuilder(bin.getPath(), "-version").redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor(20, TimeUnit.SECONDS)) ok = p.exitValue() == 0;
            else { p.destroyForcibly(); ok = false; }
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            ok = false;
        }
        final boolean success = ok;
        main.post(() -> {
            handler.onStart();
            if (success) handler.onSuccess(); else handler.onFailure();
            handler.onFinish();
        });
    }

    public boolean isFFmpegCommandRunning() { return running; }

    /** Runs ffmpeg with exactly these arguments (not including "ffmpeg") on a worker thread. */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
            running = true;
        }
        main.post(handler::onStart);
        Thread worker = new Thread(() -> run(cmd, handler), "ffmpeg-runner");
        worker.setDaemon(true);
        worker.start();
    }

    private void run(String[] cmd, ExecuteBinaryResponseHandler handler) {
        StringBuilder all = new StringBuilder();
        int exit = -1;
        try {
            // The binary is looked up afresh on each run, so execute does not depend on an earlier
            // loadBinary call, unlike the library, which runs the file that loadBinary installed.
            File bin = findBinary();
            if (bin == null) throw new IllegalStateException("no ffmpeg binary on PATH or at /usr/bin/ffmpeg");
            List<String> args = new ArrayList<>();
            args.add(bin.getPath());
            args.addAll(Arrays.asList(cmd));
            Process p = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            try (Reader in = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) != -1) {
                    if (c == '\r' || c == '\n') { emit(line.toString(), all, handler); line.setLength(0); }
                    else line.append((char) c);
                }
                emit(line.toString(), all, handler);
            }
            exit = p.waitFor();
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            all.append(e).append('\n');
        }
        final String output = all.toString();
        final boolean success = exit == 0;
        running = false;
        main.post(() -> {
            if (success) handler.onSuccess(output); else handler.onFailure(output);
            handler.onFinish();
        });
    }

    private void emit(final String line, StringBuilder all, final ExecuteBinaryResponseHandler handler) {
        if (line.isEmpty()) return;
        System.out.println("ffmpeg: " + line);
        all.append(line).append('\n');
        main.post(() -> handler.onProgress(line));
    }
}
