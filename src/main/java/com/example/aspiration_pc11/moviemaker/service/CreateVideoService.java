/*
 * Runs one ffmpeg encode for each start command. createVideo writes the frame paths to a concat
 * list and draws any chosen frame to a PNG. It then builds an argument list with one overlay step
 * per extra input and optional looped music, and hands it to FFmpeg, which runs it asynchronously.
 * Progress and the finished path go to MyApplication's OnProgressReceiver, which each callback
 * looks up again when it fires. The service reads shared state set elsewhere:
 * MyApplication.videoImages, its frame, music and seconds, and the directories and sticker flag in
 * Constants.
 */
package com.example.aspiration_pc11.moviemaker.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.example.aspiration_pc11.moviemaker.Interfaces.OnProgressReceiver;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.model.MusicData;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.example.aspiration_pc11.moviemaker.utils.VideoControl;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Encodes the rendered frames into an MP4 in the app folder with ffmpeg: 30 frames for each
 * MyApplication.getSecond() seconds, the current music looped and cut to the video's length, and
 * the chosen frame and the sticker overlay laid over every picture.
 */
public class CreateVideoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to hand out.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Errors while preparing the command, such as a failed file write or a missing drawable,
        // end here with a toast; failures inside ffmpeg itself arrive in onFailure instead.
        try {
            createVideo();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to create video", Toast.LENGTH_SHORT).show();
            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    private void createVideo() throws Exception {
        MyApplication application = MyApplication.getInstance();
        // Each of the FRAMES pictures of a pair is shown for getSecond()/FRAMES seconds. For
        // example, getSecond() of 2.0 gives "15.0000". Locale.US keeps a dot as the decimal mark,
        // which ffmpeg needs on every device locale.
        String fps = String.format(Locale.US, "%.4f", ImageCreatorService.FRAMES / application.getSecond());
        // Length of the video in seconds; for example, 60 frames at 2 s per 30 frames gives 4.0.
        final float duration = application.videoImages.size() * application.getSecond() / ImageCreatorService.FRAMES;
        File list = new File(Constants.TEMP_DIRECTORY, "video.txt");
        try (FileWriter writer = new FileWriter(list)) {
            // The loop walks a copy of videoImages, not the live list.
            for (String image : new ArrayList<>(application.videoImages)) {
                writer.write(String.format("file '%s'\n", image));
            }
        }
        ArrayList<String> overlays = new ArrayList<>();
        // A frame of -1 means none was chosen. The frame is added before the sticker, so the
        // sticker is laid on top of it.
        if (application.getFrame() != -1) overlays.add(drawFrame(application.getFrame()));
        if (Constants.is_sticker_applied) overlays.add(Constants.stickerFile.getAbsolutePath());

        // -y overwrites the output, and -safe 0 lets the concat demuxer accept the absolute paths
        // in the list.
        ArrayList<String> command = new ArrayList<>(Arrays.asList("-y", "-f", "concat", "-safe", "0", "-i", list.getAbsolutePath()));
        // setpts restamps frame N at N/fps seconds, so every picture lasts exactly 1/fps whatever
        // timing concat gave it. The result is labelled v0.
        StringBuilder filter = new StringBuilder("[0:v]setpts=N/(" + fps + "*TB)[v0]");
        for (int i = 0; i < overlays.size(); i++) {
            command.addAll(Arrays.asList("-i", overlays.get(i)));
            // Input i+1 is laid over the previous result. For example, two overlays give
            // [v0][1:v]overlay[v1];[v1][2:v]overlay[v2], and the last label, v2, is the one
            // mapped.
            filter.append(String.format(Locale.US, ";[v%d][%d:v]overlay[v%d]", i, i + 1, i + 1));
        }
        MusicData musicData = application.getMusicData();
        // Music is used only when the track file still exists; otherwise the video has no audio
        // stream.
        boolean music = musicData != null && new File(musicData.track_data).exists();
        // -stream_loop must come before its -i. It repeats the track endlessly, and the -t cut
        // below ends it. Its input index is overlays.size()+1, after the list (0) and the
        // overlays.
        if (music) command.addAll(Arrays.asList("-stream_loop", "-1", "-i", musicData.track_data));
        command.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v" + overlays.size() + "]"));
        if (music) command.addAll(Arrays.asList("-map", (overlays.size() + 1) + ":a", "-c:a", "aac"));
        final File output = new File(Constants.APP_DIRECTORY, "video_" + System.currentTimeMillis() + ".mp4");
        // -t cuts the output at the frames' length, which also stops the endless audio loop.
        // yuv420p keeps the H.264 file playable on common players.
        command.addAll(Arrays.asList("-t", String.format(Locale.US, "%.3f", duration), "-r", fps,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", output.getAbsolutePath()));

        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        ffmpeg.loadBinary(new LoadBinaryResponseHandler());
        ffmpeg.execute(command.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
            @Override
            public void onProgress(String line) {
                OnProgressReceiver receiver = MyApplication.getInstance().getOnProgressReceiver();
                // A log line carries a stamp such as "time=00:00:02.50". The 11 characters after
                // "time=" are parsed, and shorter tails are skipped.
                int index = line.lastIndexOf("time=");
                if (receiver != null && index >= 0 && line.length() >= index + 16) {
                    long done = VideoControl.progressDurationInMs(line.substring(index + 5, index + 16));
                    // done ms / (duration s × 10) is a percentage; for example, 2500 ms of a 4 s
                    // video gives 62.5. The result is capped at 100.
                    receiver.onVideoProgressFrameUpdate(Math.min(100f, done / (duration * 10f)));
                }
            }

            @Override
            public void onSuccess(String result) {
                OnProgressReceiver receiver = MyApplication.getInstance().getOnProgressReceiver();
                // With no receiver registered, the finished path is not passed on.
                if (receiver != null) {
                    receiver.onVideoProgressFrameUpdate(100f);
                    receiver.onProgressFinish(output.getAbsolutePath());
                }
            }

            @Override
            public void onFailure(String result) {
                Toast.makeText(CreateVideoService.this, "Failed to create video", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        });
    }

    /**
     * The frame drawable at the video size, as a PNG to lay over the pictures.
     */
    private String drawFrame(int frame) throws IOException {
        // frame is a drawable resource id; it is stretched over the whole video size.
        Bitmap bitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(this, frame);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // The PNG keeps the drawable's transparency, so the pictures show through. The fixed name
        // means each run overwrites the last frame file.
        File file = new File(Constants.TEMP_DIRECTORY, "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
