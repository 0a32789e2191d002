/*
 * Lets the user pick a track from the device's audio files, preview it with a two-thumb slice bar,
 * and save a trimmed copy for the movie being edited. Tapping a list item prepares a fresh
 * MediaPlayer and starts playback, and a Handler polls the position every 50 ms to move the bar's
 * playing marker and to loop inside the slice. Saving runs in three steps: an AsyncTask copies the
 * file to a temp file, ffmpeg cuts it from the left thumb's time, and the ffmpeg success handler
 * moves the result into the app folder and publishes it through PreviewActivity's static fields
 * and MyApplication before the activity finishes. The player mp, startPos, oneTimeFlag and
 * audioFlag are shared by the click handlers, the seek bar listener and the poller.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aspiration_pc11.moviemaker.Interfaces.SingleCallback;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.adapter.MyLibraryAdapter;
import com.example.aspiration_pc11.moviemaker.model.AudioInfo;
import com.example.aspiration_pc11.moviemaker.model.MusicData;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.example.aspiration_pc11.moviemaker.utils.Preferen;
import com.example.aspiration_pc11.moviemaker.utils.VideoControl;
import com.example.aspiration_pc11.moviemaker.view.VideoSliceSeekBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AddMusicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once in onCreate from getAllAudioFiles and handed to the adapter as its list.
     */
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    public static MyLibraryAdapter myLibraryAdapter;
    RecyclerView audioLibraryRecyclerView;
    private LinearLayout music_control_layout;
    MediaPlayer player;
    private ImageView btn_play;
    private TextView start_time;
    private TextView end_time;
    private VideoSliceSeekBar seekbar = null;
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Whole seconds of the thumbs, for example a left thumb at 65400 ms gives 65.
     */
    private int mStartPos;
    private int mEndPos;
    /**
     * Playback position in milliseconds that resume and slice looping seek back to. It is set from
     * the left thumb when that thumb moves during playback, and from the current position on
     * pause.
     */
    private int startPos;
    /**
     * Stays 0 until a thumb is first moved. After that, the poller also stops the slice at the
     * right thumb.
     */
    private int oneTimeFlag;
    private TextView song_name;
    MusicData selectedMusicData;
    private ImageView btn_save;
    private TextView play_stop;

    private TextView album_name;
    private static final String TAG = "AddMusicActivity";

    FFmpeg ffmpeg;

    private ProgressDialog progressDialog;
    /**
     * Length of the selected track, used as the denominator for the ffmpeg progress percentage.
     */
    private long durationInMs;
    public static ImageView btn_back;
    private Preferen pref;
    private String audioPath;
    private String videoPath;
    private TextView titleBar;
    private String command = "null";

    Uri mVideoUri;


    private String output_audio_path;
    private String video_output_path;
    /**
     * 0 before saving. Save sets it to 1, and the first ffmpeg success moves it to 2, so the
     * success handler does the move-and-publish work at most once.
     */
    private int audioFlag = 0;
    /**
     * Path of the full copy that copyAudioFile writes and that the ffmpeg command reads as input.
     */
    private String tempAudioPath;

    LinearLayout ads_layout;


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle b) {
        // Full-screen flags are set before super.onCreate and setContentView, so the window is
        // created without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(b);
        setContentView(R.layout.add_music_activity);

        setMyFont(findViewById(android.R.id.content));

        // The binary has to load before execFFmpegBinary can run a command. If it fails, a dialog
        // is shown whose only button closes this screen.
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();

        pref = new Preferen(getApplicationContext());
        allAudio = getAllAudioFiles();

        String root_sd = makeAppFolder(getResources().getString(R.string.app_name));
        makeSubAppFolder(root_sd, "Audio");

        ads_layout = findViewById(R.id.ads_layout);


        album_name = findViewById(R.id.album_name);
        titleBar = findViewById(R.id.txt_TitleBar);
        titleBar.setTypeface(setCustomFont());
        audioLibraryRecyclerView = findViewById(R.id.audio_recyclerview);
        audioLibraryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Kept in a static field, so the adapter outlives this instance until it is replaced by
        // the next onCreate.
        myLibraryAdapter = new MyLibraryAdapter(getApplicationContext(), allAudio);
        audioLibraryRecyclerView.setAdapter(myLibraryAdapter);

        music_control_layout = findViewById(R.id.player_layout);

        // This callback runs only on a later item tap, after onCreate has looked up song_name,
        // seekbar and play_stop below.
        myLibraryAdapter.setItemClickCallback(new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean clicked, AudioInfo audioInfo, Integer position) {
                if (audioInfo != null) {

                    music_control_layout.setVisibility(View.VISIBLE);

                    audioPath = audioInfo.getAudioPath();
                    // Read from the file itself rather than from mp, so it is set even if
                    // preparing the player fails.
                    durationInMs = VideoControl.getDuration(AddMusicActivity.this, Uri.parse(audioPath));
                    song_name.setText(getFileName(audioPath));

                    // The name is pushed to PreviewActivity on every tap, not only on save.
                    PreviewActivity.song_name = getFileName(audioPath);

                    try {
                        if (mp != null) {
                            mp.release();
                        }

                        // Each selection gets a fresh player. The earlier one is released.
                        mp = new MediaPlayer();
                        try {
                            mp.setDataSource(audioPath);
                            mp.prepare();
                            // prepare is synchronous, so getDuration is valid here. The bar's
                            // range is the track length in milliseconds, with both thumbs reset to
                            // cover the whole track.
                            seekbar.setMaxValue(mp.getDuration());
                            mp.seekTo(0);
                            seekbar.setLeftProgress(0);
                            seekbar.setRightProgress(mp.getDuration());

                            seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                            mp.start();
                            // Starts the 50 ms polling chain. Repeated calls are harmless because
                            // StateObserver ignores a start while a message is pending.
                            videoStateObserver.startVideoProgressObserving();
                            play_stop.setText("isPlaying");
                            btn_play.setImageResource(R.drawable.ic_pause);
                            start_time.setText(getTotalTime(mp.getCurrentPosition()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        seekbar.setMaxValue(mp.getDuration());
                        // Loop the preview
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Video error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btn_back = findViewById(R.id.btnback_text);
        btn_back.setOnClickListener(this);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        btn_play = findViewById(R.id.btn_play_pause);
        btn_play.setOnClickListener(this);

        start_time = findViewById(R.id.total_time);
        song_name = findViewById(R.id.song_name);
        song_name.setSelected(true);

        end_time = findViewById(R.id.current_time);

        seekbar = findViewById(R.id.seek_bar);

        play_stop = findViewById(R.id.play_stop);

        seekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftProgress, int rightProgress) {
                Log.e("leftThumb:", leftProgress + " " + "rightThumb:" + rightProgress);
                start_time.setText(getTimeForTrackFormat(leftProgress, true));
                // The formatted left-thumb time is stored as text, and the save step later pastes
                // it into the ffmpeg -ss argument.
                pref.putString("startingTime", getTimeForTrackFormat(leftProgress, true));
                end_time.setText(getTimeForTrackFormat(rightProgress, true));
                oneTimeFlag = 1;
                mStartPos = leftProgress / 1000;
                mEndPos = rightProgress / 1000;

                // An unchanged left thumb means only the right thumb moved, so playback continues
                // as it is. A new left thumb during playback restarts from that point.
                if (startPos == leftProgress) {
                    startPos = leftProgress;

                } else {
                    if (startPos != leftProgress) {
                        if (mp.isPlaying()) {
                            mp.pause();
                            mp.seekTo(seekbar.getLeftProgress());
                            startPos = leftProgress;
                            seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                            mp.start();
                            videoStateObserver.startVideoProgressObserving();
                        }
                    }
                }
            }
        });
        initUI();


    }

    /**
     * Builds the default dialog. copyAudioFile replaces it with its own before a save.
     */
    private void initUI() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnback_text:
                onBackPressed();
                break;

            case R.id.btn_play_pause:

                // The play_stop text doubles as the play state. Selecting a track starts it and sets
                // it to "isPlaying", so the next press pauses. Pausing remembers the position in
                // startPos, and resuming seeks back there.
                if (play_stop.getText().equals("isPlaying")) {
                    // Remembering the position here makes the resume branch below continue from
                    // the same spot instead of the slice start.
                    startPos = mp.getCurrentPosition();
                    mp.pause();
                    play_stop.setText("isPause");
                    btn_play.setImageResource(R.drawable.ic_play2);
                } else {
                    mp.seekTo(startPos);
                    seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                    mp.start();
                    videoStateObserver.startVideoProgressObserving();
                    play_stop.setText("isPlaying");
                    btn_play.setImageResource(R.drawable.ic_pause);
                }
                break;

            case R.id.btn_save:
                // Save only acts while the preview is playing. When paused, the flag is set but
                // nothing is copied.
                audioFlag = 1;
                if (mp != null && mp.isPlaying()) {
                    mp.pause();
                    copyAudioFile(audioPath);
                    Log.e(TAG, "audioPath: " + audioPath);
                }
                break;

        }

    }

    /**
     * Shows a blocking spinner on the UI thread, then runs the copy off it. The argument passed to
     * execute is not read by the task.
     */
    private void copyAudioFile(String audioPath) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new copyAudioFile(audioPath).execute("");
    }


    // Copies the selected track to a temp file, then trims it with ffmpeg
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {

        /**
         * The track path captured at save time, so a later tap does not change which file is
         * copied.
         */
        String audioPath = "";

        public copyAudioFile(String audioPath) {
            this.audioPath = audioPath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try (FileInputStream input = new FileInputStream(audioPath)) {
                // Any older temp copy is deleted first, so the new copy never mixes with old
                // bytes.
                tempAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp1.mp3";
                Log.e(TAG, "doInBackground: " + tempAudioPath);

                File tempAudio = new File(tempAudioPath);
                if (tempAudio.exists()) {
                    tempAudio.delete();
                }
                try (FileOutputStream output = new FileOutputStream(tempAudioPath)) {
                    // Copies in 1 KB chunks. read returns -1 at end of file, which the length
                    // check turns into the loop exit, and try-with-resources closes both streams.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int length = input.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        output.write(buffer, 0, length);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // False when the copy throws: onPostExecute then runs no ffmpeg on a missing or
            // partial copy.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the UI thread. On a failed copy, the dialog is closed and no command is
            // built.
            if (!aBoolean) {
                progressDialog.dismiss();
                Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // An existing output is deleted before ffmpeg writes to this path.
                output_audio_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.mp3";
                Log.e(TAG, "output_audio_path: " + output_audio_path);
                File outputAudio = new File(output_audio_path);
                if (outputAudio.exists()) {
                    outputAudio.delete();
                }

                // Stream copy with a start offset only. The output runs from the left thumb's time
                // to the end of the file, and the right thumb is not passed.
                command = "-i " + tempAudioPath + " -strict experimental -acodec copy -ss " + pref.getString("startingTime") + " -b:a 2097152 " + output_audio_path;

                // The command string is split on single spaces into the argument array that
                // ffmpeg.execute takes.
                String[] complexCommand = command.split(" ");
                if (complexCommand.length != 0) {
                    execFFmpegBinary(complexCommand);
                } else {
                    Toast.makeText(AddMusicActivity.this, command, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * FFmpegNotSupportedException and an asynchronous load failure both lead to the same dialog.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Not cancelable, so the user can only leave through its button, which finishes the activity.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(AddMusicActivity.this)
                .setIcon(getResources().getDrawable(R.drawable.appicon))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new progressDialogInterface())
                .create()
                .show();
    }

    class progressDialogInterface implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AddMusicActivity.this.finish();
        }
    }

    /**
     * Output from the run reaches executeBinaryResponseHandler, which drives the dialog and the
     * final publish step.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Holds the argument array only for the start and finish log lines.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] commandArgs;

        executeBinaryResponseHandler(String[] commandArgs) {
            this.commandArgs = commandArgs;
        }

        /**
         * Closes the save spinner and reports failure, leaving the screen open so the user can try
         * again.
         */
        @Override
        public void onFailure(String s) {
            Log.e(TAG, "----------------------------------   ffmpeg error-------------------------------" + s);
            progressDialog.dismiss();
            Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onSuccess(String result) {

            if (audioFlag == 1) {

                // The flag moves forward before any other work, so a second success callback takes
                // the other branch instead of repeating the move.
                audioFlag = 2;
                progressDialog.dismiss();
                File sourceLocation = new File(output_audio_path);
                // The trimmed file moves to a fixed name in the app directory. Each save
                // overwrites the previous result at this path.
                File targetLocation = new File(Constants.APP_DIRECTORY + "/temp_audio.mp3");

                try {
                    copyFile(sourceLocation, targetLocation);

                    // The temp output is removed after copying, so only the app-directory copy
                    // remains.
                    sourceLocation.delete();

                    // Registers the saved file with MediaStore so other media apps can see it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA, targetLocation.getPath());
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
                    getContentResolver().insert(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    Log.e(TAG, "destination.getPath(): " + targetLocation.getPath());
                } catch (IOException e) {
                    Log.e(TAG, "Move Image IOException: " + e);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These static fields and MyApplication are how PreviewActivity learns about the
                // new audio once this screen finishes.
                PreviewActivity.is_audio_applied = true;
                MyApplication.myApplication.isFromSdCardAudio = true;
                PreviewActivity.audio_path = targetLocation.getAbsolutePath();
                Log.e(TAG, "onSuccess: " + PreviewActivity.audio_path);
                progressDialog.dismiss();
                // prepare runs synchronously, then the MusicData built below records the saved
                // path under the title temp for MyApplication.
                player = new MediaPlayer();
                MusicData musicData = null;
                try {

                    player.setDataSource(targetLocation.getAbsolutePath());
                    player.prepare();
                    musicData = new MusicData();
                    musicData.track_data = targetLocation.getAbsolutePath();
                    final MusicData finalMusicData = musicData;
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            finalMusicData.track_duration = mp.getDuration();
                            progressDialog.dismiss();
                            mp.stop();
                            mp.release();
                        }
                    });

                    musicData.track_Title = "temp";
                    MyApplication.myApplication.setMusicData(musicData);
                    MyApplication.myApplication.isFromSdCardAudio = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Closes the screen after a save, returning to the caller with the static fields
                // set.
                finish();
            } else if (audioFlag == 2) {


                // Reached on a later success callback. It points PreviewActivity at the untrimmed
                // temp copy instead.
                progressDialog.dismiss();

                try {
                    PreviewActivity.is_audio_applied = true;
                    PreviewActivity.audio_path = tempAudioPath;
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);

            if (s.contains("time=")) {
                // Takes the 11 characters after the last "time=" in an ffmpeg log line and turns
                // them into a fraction of the track length. A fraction of 0.327 shows 32%, because
                // the cast drops the decimals.
                double progress = (double) VideoControl.progressDurationInMs(s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16)) / durationInMs;
                progressDialog.setMessage("Please wait. " + ((int) (progress * 100)) + "%             ");
            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + commandArgs);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + commandArgs);
        }
    }


    /**
     * Pauses before leaving, so audio stops when the screen goes away.
     */
    @Override
    public void onBackPressed() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
            }

        }
        super.onBackPressed();

    }

    /**
     * Pauses without changing play_stop, so onResume can tell whether the track was playing
     * before.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mp != null) {
            mp.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a track that was playing when the screen paused plays on.
        if (mp != null && play_stop.getText().equals("isPlaying")) {
            mp.start();
            videoStateObserver.startVideoProgressObserving();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending poll messages are dropped before the player is released, so no queued message
        // reads a released player.
        videoStateObserver.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.release();
        }

    }

    /**
     * Created with the activity on the UI thread, so its messages and the player calls they make
     * run on that thread.
     */
    private StateObserver videoStateObserver = new StateObserver();

    // Polls playback position to move the seek bar and loop within the selected slice
    private class StateObserver extends Handler {

        /**
         * True while a poll message is queued. It keeps repeated start calls from running parallel
         * polling chains.
         */
        private boolean alreadyStarted = false;
        /**
         * Re-posted every 50 ms from handleMessage. It goes back through
         * startVideoProgressObserving, which sends the next message.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so the next startVideoProgressObserving call, from observerWork or a
            // loop restart, can queue a message.
            alreadyStarted = false;
            seekbar.videoPlayingProgress(mp.getCurrentPosition());
            Log.e(TAG, "handleMessage: " + msg.toString());
            // Before any thumb has moved (oneTimeFlag is 0), polling continues every 50 ms while
            // playing, without checking the slice end. Once a thumb has moved, polling continues
            // only while playback is before the right thumb. Reaching the right thumb jumps back to
            // startPos and restarts, which loops the slice. If playback is paused, polling stops
            // until playback is started again.
            if (oneTimeFlag == 0 && mp.isPlaying()) {
                postDelayed(observerWork, 50);
            } else if (
                            mp.isPlaying() && (mp.getCurrentPosition() < seekbar.getRightProgress()) ) {
                postDelayed(observerWork, 50);
            } else {
                // The check for playback matters: polling stops when paused, and the loop restart
                // below only runs when playback reached the right thumb.
                if (mp.isPlaying()) {
                    mp.pause();
                    mp.seekTo(startPos);
                    seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                    mp.start();
                    videoStateObserver.startVideoProgressObserving();
                }
                // When polling ends, the bar is unblocked and its playing marker is removed until
                // playback starts again.
                seekbar.setSliceBlocked(false);
                seekbar.removeVideoStatusThumb();
            }
        }
    }


}
