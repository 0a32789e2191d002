/*
 * Shows a slideshow preview while ImageCreatorService renders frames into application.videoImages,
 * and lets the user change speed, music, frame overlay, emoji and text stickers before the final
 * video is built. LockRunnable reposts itself on handler every seconds*50 ms and calls
 * displayImage, which loads the next ready frame through Glide and moves sbPlayTime and the time
 * labels; sbPlayTime's secondary progress holds the count of frames ready. Music comes from the
 * theme's raw resource copied to a temp file, or from user audio when isFromSdCardAudio is set,
 * and the MediaPlayer is rebuilt by reinitMusic and sought to match the frame. On done, stickers
 * are saved to Constants.stickerFile and CreateVideoService starts; its OnProgressReceiver
 * callbacks fill a circular dial, image phase 0 to 25 percent and video phase 25 to 100, then
 * ShareActivity opens with the output path.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.example.aspiration_pc11.moviemaker.Interfaces.OnProgressReceiver;
import com.example.aspiration_pc11.moviemaker.Interfaces.SingleCallback;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.Other_Class.THEMES;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.adapter.ColorListAdapter;
import com.example.aspiration_pc11.moviemaker.adapter.EmojiAdapter;
import com.example.aspiration_pc11.moviemaker.adapter.FontListAdapter;
import com.example.aspiration_pc11.moviemaker.adapter.FrameAdapter;
import com.example.aspiration_pc11.moviemaker.adapter.SelectedImageAdapter;
import com.example.aspiration_pc11.moviemaker.adapter.TestMovieThemeAdapter;
import com.example.aspiration_pc11.moviemaker.model.ColorModel;
import com.example.aspiration_pc11.moviemaker.model.ImageData;
import com.example.aspiration_pc11.moviemaker.model.MusicData;
import com.example.aspiration_pc11.moviemaker.network.AdsClassnewOne;
import com.example.aspiration_pc11.moviemaker.service.CreateVideoService;
import com.example.aspiration_pc11.moviemaker.service.ImageCreatorService;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * The activity is the click listener for the toolbar and tab views wired in findViews, and it
 * registers itself with MyApplication in onCreate as the OnProgressReceiver for both rendering
 * phases.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnProgressReceiver {
    private static final String TAG = "PreviewActivity";
    /**
     * Static handle to the running screen, set in onCreate; the add-images click and the color
     * picker call reset and ChangeTextSticker through it.
     */
    public static PreviewActivity previewActivity;
    /**
     * Color used for new and rebuilt text stickers; onCreate resets it to white and the color
     * picker overwrites it.
     */
    public static int textcolor;
    /**
     * Text used when building a text sticker: set to a placeholder for the first text sticker,
     * then replaced by what the user submits in addTextDialog.
     */
    public static String defaultText;
    public static Typeface defaultFont;
    public static int selected = -1;
    public static ArrayList<ColorModel> colorList;
    /**
     * Read from the "audio_added" extra in onCreate; when true, the music tab and reinitMusic show
     * the delete-sound row instead of the add-music button.
     */
    public static Boolean is_audio_applied = false;
    public static String audio_path, song_name;
    /**
     * Preview height, recorded together with width each time the text tool is opened.
     */
    public static int height;
    public static int width;
    private MyApplication application;
    public ImageView videoPlayPause;
    public View videoClicker;
    private ImageView ivPreview;
    Dialog Progressdialog;
    /**
     * Seconds each image lasts; it sets the tick delay (seconds*50 ms), both time labels and the
     * audio seek position. init overwrites it from the application, and the speed slider commits
     * new values.
     */
    private float seconds = 2f;
    Typeface typeface;
    LinearLayout ads_layout;
    private LinearLayout adsLayout;
    private LinearLayout ibAddImages;
    RelativeLayout delete_sound_layout;
    RelativeLayout deleteSoundLayout;
    TextView musicName;
    private TextView add_music;
    private ImageView deleteAudio;
    private ImageView ivPlayPause, images;
    private SeekBar sbPlayTime;
    private RecyclerView imageList, emoji_list;
    TextView tvTime, tvEndTime;
    private ImageView back, img_done;
    TextView toolTitle;
    private RecyclerView rvThemes;
    private RecyclerView rvFrame;
    private ImageView ivFrame;
    private LinearLayout flLoader;
    /**
     * Images selected for the slideshow; (size - 1) * ImageCreatorService.FRAMES gives the seek
     * bar maximum and (size - 1) * seconds the total length.
     */
    private ArrayList<ImageData> arrayList;
    private RequestManager glide;
    private TestMovieThemeAdapter themeAdapter;
    private SelectedImageAdapter adapter;
    private FrameAdapter frameAdapter;
    private ArrayList<String> emoji_img_list;
    private EmojiAdapter emoji_adapter;
    private Handler handler = new Handler();
    private Handler handler1 = new Handler();
    private LinearLayout llview, icimagelist;
    RelativeLayout speedLayout;
    int frame;
    private ImageView effect, emojiImg, textStickerImg, speedImg, musicImg, frameImg;
    private LinearLayout music, slideEffect, textSticker, speed, emoji;
    private LinearLayout llframe, limage_list;
    private LinearLayout addColor, addTextLayout;
    private ImageView editImg, colorImg;
    private LinearLayout addText, setText, editView;
    private ImageView btnCap, capitalImg, btnLeftText, btnCenterText, btnRightText, italicTxt, boldTxt, underlineTxt;
    private RecyclerView textColorList;
    private int capitalFlage, boldFlage, italicFlage;
    /**
     * Index of the next frame displayImage will show; the seek bar listener also writes it on
     * every progress change.
     */
    int currentFrame = 0;
    THEMES theme;
    private MediaPlayer mPlayer;
    File tempFile;
    ArrayList<Integer> font;
    ArrayList<String> fontName;
    private RecyclerView textFontList;
    private FontListAdapter fontAdapter;
    EditText etName;
    LineColorPicker colorPicker;
    private StickerView stickerView;
    TextSticker sticker;
    LineColorPicker horizontalPicker;
    TextView speedTime;
    TextView txtSpeed;
    private SeekBar speedSeekbar;
    CircleProgressView circularProgress;
    ColorListAdapter colorListAdapter;
    String currentStickerPath;
    protected int id;
    private Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_CENTER;
    boolean underlinefont = false;
    /**
     * Single instance posted to handler; all play, pause and stop requests go through it.
     */
    private LockRunnable lockRunnable = new LockRunnable();
    private final int REQUEST_PICK_IMAGES = 102;
    /**
     * Copy of the selection taken just before the image picker opens, so isNeedRestart can tell
     * whether the rendered frames are still valid.
     */
    ArrayList<ImageData> lastData = new ArrayList<>();
    /**
     * True while the user drags sbPlayTime; it switches onProgressChanged to seeking and stops
     * displayImage from moving the bar.
     */
    boolean isFromTouch = false;
    LayoutInflater inflater;
    /**
     * Keeps the text tool from adding more than one placeholder sticker; cleared when a text
     * sticker is deleted so the next tap adds a new one.
     */
    Boolean text_sticker_applied = false;

    /**
     * Order matters: views are bound before init uses them, init calls setTheme which starts the
     * music thread or playback, and only then is the rendering service started so frames arrive
     * while the screen is ready to show them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // The banner ad is loaded only when isOnline reports a connection; otherwise the AdView
        // keeps its layout visibility.
        if (isOnline(this)) {
            final AdView adView = findViewById(R.id.adView);
            AdsClassnewOne.ShowADS(this);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
        typeface = Typeface.createFromAsset(getAssets(), "Exo2-Bold.otf");

        // Both flags are static and can keep values from an earlier visit, so they start false for
        // every new preview.
        Constants.is_sticker_applied = false;
        is_audio_applied = false;
        setMyFont(findViewById(android.R.id.content));
        previewActivity = this;
        application = MyApplication.getInstance();
        // Keeps the display on while the preview plays without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Render progress from the services reaches this activity through this registration;
        // onDestroy removes it again.
        application.setOnProgressReceiver(this);

        // Every color in the resource palette becomes a ColorModel with nothing selected; the
        // static list is rebuilt on each create.
        int[] palette = getResources().getIntArray(R.array.colorNumberList);
        colorList = new ArrayList<>();
        for (int i = 0; i < palette.length; i++) {
            ColorModel model = new ColorModel();
            model.setColor(palette[i]);
            model.setSelected(false);
            colorList.add(model);
        }
        textcolor = Color.WHITE;
        defaultFont = setCustomFont();
        findViews();
        init();
        Intent intent = getIntent();
        if (intent != null) {
            is_audio_applied = intent.getBooleanExtra("audio_added", false);
            Log.e(TAG, "is_audio_applied: " + is_audio_applied);

            // audio_path is read only when the flag is true, so without the extra it keeps
            // whatever static value it already had.
            if (is_audio_applied)
                audio_path = intent.getStringExtra("audio_path");
        }

        // The service receives the current theme and fills application.videoImages; displayImage
        // shows frames as they appear, and the loader stays up until the first one is past.
        Intent imageIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
        imageIntent.putExtra("selected_theme", application.getCurrentTheme());
        startService(imageIntent);
    }

    private void findViews() {
        ivPreview = findViewById(R.id.previewImage);
        ibAddImages = findViewById(R.id.ibAddImages);
        limage_list = findViewById(R.id.limage_list);
        images = findViewById(R.id.images);
        imageList = findViewById(R.id.image_list);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        videoClicker = findViewById(R.id.video_clicker);
        videoPlayPause = findViewById(R.id.video_play_pause);
        tvTime = findViewById(R.id.tvTime);
        sbPlayTime = findViewById(R.id.sbPlayTime);
        // The bar starts disabled and nothing in this class enables it, so it mainly reports
        // playback; its secondary progress marks how many frames are ready.
        sbPlayTime.setEnabled(false);
        tvEndTime = findViewById(R.id.tvEndTime);
        flLoader = findViewById(R.id.flLoader);
        llview = findViewById(R.id.llview);
        stickerView = findViewById(R.id.sticker_view);
        ivFrame = findViewById(R.id.ivFrame);
        back = findViewById(R.id.back);
        toolTitle = findViewById(R.id.tool_title);
        img_done = findViewById(R.id.img_done);
        emoji_list = findViewById(R.id.emoji_list);
        add_music = findViewById(R.id.add_music);
        delete_sound_layout = findViewById(R.id.delete_sound_layout);
        rvFrame = findViewById(R.id.rvFrame);
        rvThemes = findViewById(R.id.effect_list);
        musicName = findViewById(R.id.music_name);
        deleteAudio = findViewById(R.id.delete_audio);
        addTextLayout = findViewById(R.id.add_text_layout);
        slideEffect = findViewById(R.id.slide_effect);
        icimagelist = findViewById(R.id.ic_imagelist);
        effect = findViewById(R.id.effect);
        music = findViewById(R.id.music);
        musicImg = findViewById(R.id.music_img);
        llframe = findViewById(R.id.frame);
        frameImg = findViewById(R.id.frame_img);
        textSticker = findViewById(R.id.text_sticker);
        textStickerImg = findViewById(R.id.text_sticker_img);
        speed = findViewById(R.id.speed);
        speedImg = findViewById(R.id.speed_img);
        emoji = findViewById(R.id.emoji);
        emojiImg = findViewById(R.id.emoji_img);
        textFontList = findViewById(R.id.text_font_list);
        speedLayout = findViewById(R.id.speed_layout);
        txtSpeed = findViewById(R.id.txt_speed);
        speedSeekbar = findViewById(R.id.speed_seekbar);
        speedTime = findViewById(R.id.speed_time);
        ibAddImages.setOnClickListener(this);
        add_music.setOnClickListener(this);
        music.setOnClickListener(this);
        llframe.setOnClickListener(this);
        deleteAudio.setOnClickListener(this);
        slideEffect.setOnClickListener(this);
        icimagelist.setOnClickListener(this);
        img_done.setOnClickListener(this);
        back.setOnClickListener(this);
        rvFrame.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        speed.setOnClickListener(this);
        emoji.setOnClickListener(this);
        textSticker.setOnClickListener(this);
    }

    /**
     * Builds the adapters, reads the per-image duration and the selected images, sizes the seek
     * bar and end label, shows the first picked image as a placeholder, and starts music and
     * playback through setTheme.
     */
    private void init() {
        toolTitle.setText("SlideShow");
        toolTitle.setTypeface(setCustomFont());
        back.setVisibility(View.VISIBLE);
        img_done.setVisibility(View.VISIBLE);

        //Font Adapter
        fontName = new ArrayList<>(getAllFont("inputfont"));
        font = new ArrayList<>();
        fontAdapter = new FontListAdapter(this, fontName, font, stickerView);

        emoji_img_list = new ArrayList<>(getAssertFile("emoji"));

        adapter = new SelectedImageAdapter(this);
        emoji_adapter = new EmojiAdapter(this, emoji_img_list);
        imageList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        imageList.setItemAnimator(new DefaultItemAnimator());
        imageList.setAdapter(adapter);
        // seconds must be loaded before the end label below is computed from it.
        seconds = application.getSecond();

        inflater = LayoutInflater.from(this);

        glide = Glide.with(this);
        application = MyApplication.getInstance();
        arrayList = application.getSelectedImages();
        // Example: 5 selected images give 4 * FRAMES positions, one block of frames per transition
        // between neighbouring images.
        sbPlayTime.setMax((arrayList.size() - 1) * ImageCreatorService.FRAMES);
        // Example: 5 images at 2 seconds give 8, shown as "00:08"; a single image gives 0 and
        // "00:00".
        int duration = (int) ((arrayList.size() - 1) * seconds);
        tvEndTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
        // The first selected image fills the preview until rendered frames arrive; an empty
        // selection list throws IndexOutOfBoundsException here.
        glide.load(application.getSelectedImages().get(0).imagePath).into(ivPreview);
        setUpThemeAdapter();
        // Starts music and the frame loop; with theme music, playback begins only after the temp
        // track is written.
        setTheme();

        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // maps the seek bar position to a per-image duration in seconds
                time = (progress + 25) * 4f / 100;
                // The formula gives 1.0 s at position 0 and 2.0 s at 25, adding 0.04 s per step;
                // the value is only shown here and not yet used.
                speedTime.setText(time + " Sec");
                Log.e(TAG, "onProgressChanged: " + time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses during the drag so the loop does not keep ticking with the old
                // delay.
                lockRunnable.pause();
            }

            // Holds the last value computed during the drag, starting from the current seconds, so a
            // touch that does not move the bar keeps them. It is committed to seconds only in
            // onStopTrackingTouch.
            float time = seconds;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new duration is committed, saved to the application for the services, and
                // play restarts the loop whose delay now uses it.
                seconds = time;
                Log.e(TAG, "Duration Time: " + seconds);
                application.setSecond(seconds);
                lockRunnable.play();
            }

        });
    }

    /**
     * Creates the theme and frame adapters and binds the emoji grid, theme list and frame list,
     * then wires emoji taps to add drawable stickers read from assets.
     */
    private void setUpThemeAdapter() {
        //Themes Adapter
        themeAdapter = new TestMovieThemeAdapter(this);
        //Frame Adapter
        frameAdapter = new FrameAdapter(this);

        //Emoji Adapter
        emoji_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5, GridLayoutManager.VERTICAL, false));
        // The emoji list is a five-column vertical grid over the asset names gathered in init.
        emoji_list.setItemAnimator(new DefaultItemAnimator());
        emoji_list.setAdapter(emoji_adapter);

        //Theme Adapter
        rvThemes.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvThemes.setItemAnimator(new DefaultItemAnimator());
        rvThemes.setAdapter(themeAdapter);
        //Frame list
        rvFrame.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFrame.setItemAnimator(new DefaultItemAnimator());
        rvFrame.setAdapter(frameAdapter);

        // Each emoji tap adds a new DrawableSticker; repeated taps on the same emoji add separate
        // copies.
        emoji_adapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {

            @Override
            public void onSingleCallback(Boolean clicked, Integer position, Integer index) {
                try {

                    // position is the index in emoji_img_list, and the sticker image is read from
                    // the assets folder under "emoji/". An unreadable asset is dropped without
                    // adding a sticker.
                    currentStickerPath = "emoji/" + emoji_img_list.get(position);
                    InputStream ims = getAssets().open(currentStickerPath);
                    Drawable d = Drawable.createFromStream(ims, null);
                    // The stream is closed only after the Drawable has been built from it, because
                    // createFromStream reads from the open stream.
                    stickerView.addSticker(new DrawableSticker(d), 1);
                    ims.close();

                } catch (IOException ex) {

                }
            }
        });
    }

    /**
     * Handles the return from the image picker; only RESULT_OK with REQUEST_PICK_IMAGES changes
     * the preview, and edit mode is switched off whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        application.isEditModeEnable = false;
        if (resultCode == RESULT_OK) {
            Toast.makeText(PreviewActivity.this, "clicccc", Toast.LENGTH_SHORT).show();
            if (requestCode != REQUEST_PICK_IMAGES) return;
            // When images were removed or replaced, the rendered frames no longer match, so the
            // service is stopped, playback is rewound, and rendering restarts after one second
            // with cleared frames through RestartServiceRunnable.
            if (isNeedRestart()) {
                stopService(new Intent(this, ImageCreatorService.class));
                lockRunnable.stop();
                sbPlayTime.postDelayed(new RestartServiceRunnable(), 1000);
                int duration = (int) ((arrayList.size() - 1) * seconds);
                arrayList = application.getSelectedImages();
                // The maximum is recomputed from the new selection so seeking and the end-of-show
                // check use the new image count.
                sbPlayTime.setMax((application.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES);
                tvEndTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            } else {
                // With the old images kept as a prefix, the existing frames stay; if the service
                // had already finished, it is started again from the current theme with min_pos
                // reset, and playback rewinds to frame 0.
                if (ImageCreatorService.isImageComplate) {
                    MyApplication.isBreak = false;
                    application.min_pos = Integer.MAX_VALUE;
                    Intent imageIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                    imageIntent.putExtra("selected_theme", application.getCurrentTheme());
                    startService(imageIntent);
                    currentFrame = 0;
                    sbPlayTime.setProgress(0);
                }
                int duration = (int) ((arrayList.size() - 1) * seconds);
                arrayList = application.getSelectedImages();
                sbPlayTime.setMax((application.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES);
                tvEndTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
        }
    }

    /**
     * Runs after the delayed restart: it clears the old frames, resets isBreak and min_pos, and
     * starts ImageCreatorService again with the current theme.
     */
    class RestartServiceRunnable implements Runnable {

        @Override
        public void run() {
            MyApplication.isBreak = false;
            application.videoImages.clear();
            application.min_pos = Integer.MAX_VALUE;
            Intent imageIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
            imageIntent.putExtra("selected_theme", application.getCurrentTheme());
            startService(imageIntent);
        }
    }

    /**
     * Returns true when the new selection does not start with the old one. Example: old [a,b,c]
     * and new [a,c] fail on size; new [a,x,c] fails at index 1; new [a,b,c,d] keeps the prefix and
     * returns false. An empty snapshot returns false. Returning true also sets
     * MyApplication.isBreak.
     */
    private boolean isNeedRestart() {
        if (lastData.size() > application.getSelectedImages().size()) {
            MyApplication.isBreak = true;
            Log.e("isNeedRestart", "isNeedRestart size");
            return true;
        } else {
            for (int i = 0; i < lastData.size(); i++) {
                if (!lastData.get(i).imagePath.equals(application.getSelectedImages().get(i).imagePath)) {
                    MyApplication.isBreak = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * currentFrame follows every progress change, including those made by displayImage. During a
     * drag the position is clamped to the frames already rendered; for example dragging to 200
     * with 120 ready sets 120, then that frame is shown and the music is moved to match.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentFrame = progress;
        if (isFromTouch) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    /**
     * Maps a frame to an audio time and wraps it because the track loops. Example: frame 2 *
     * FRAMES at 2 seconds gives 4000 ms; with a 3000 ms track the player seeks to 1000 ms. An
     * IllegalStateException from a player in the wrong state is logged and the seek is skipped.
     */
    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                int audioPosition = (int) (currentFrame / (float) ImageCreatorService.FRAMES * seconds * 1000);
                int loopedPosition = audioPosition % mPlayer.getDuration();
                mPlayer.seekTo(loopedPosition);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks a user drag so onProgressChanged seeks and displayImage leaves the bar position to the
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isFromTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isFromTouch = false;
    }


    /**
     * Shows one frame per call from the loop or a drag. At the maximum it rewinds and stops.
     * Otherwise it updates the ready count and loads frame currentFrame only when progress is
     * below that count; if not, the call shows nothing and the next tick tries again.
     */
    private synchronized void displayImage() {
        try {
            // Reaching the maximum ends the show; with a single image the maximum is 0, so the
            // first call stops at once.
            if (currentFrame >= sbPlayTime.getMax()) {
                currentFrame = 0;
                lockRunnable.stop();
            } else {
                // The loader is hidden and the music starts once playback is past frame 0, because
                // playMusic will not start the player while the loader is visible.
                if (currentFrame > 0 && flLoader.getVisibility() == View.VISIBLE) {
                    flLoader.setVisibility(View.GONE);
                    if (mPlayer != null && !mPlayer.isPlaying()) mPlayer.start();
                }

                // Secondary progress equals the number of frames ready, which both limits dragging
                // and decides whether a frame can be shown now.
                sbPlayTime.setSecondaryProgress(application.videoImages.size());
                if (sbPlayTime.getProgress() < sbPlayTime.getSecondaryProgress()) {
                    // Keeps the index inside the ready frames; the check above means this never
                    // runs with zero frames.
                    currentFrame %= application.videoImages.size();

                    // A fresh time-based signature gives each load its own cache key, so a frame
                    // file rewritten at the same path is not served from the old cache entry.
                    glide.load(application.videoImages.get(currentFrame)).asBitmap()
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new PreviewBitmapTarget());
                    currentFrame++;
                    if (!isFromTouch)
                        sbPlayTime.setProgress(currentFrame);

                    // Elapsed time is frames divided by FRAMES times seconds. Example: 3 * FRAMES
                    // frames at 2 seconds show "00:06".
                    int duration = (int) (currentFrame / (float) ImageCreatorService.FRAMES * seconds);
                    tvTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));

                    duration = (int) ((arrayList.size() - 1) * seconds);
                    tvEndTime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                }
            }
        } catch (Exception e) {
            // Any failure skips this frame and replaces the Glide request manager before the next
            // attempt.
            glide = Glide.with(this);
        }


    }

    /**
     * Glide delivers the decoded frame here and it replaces the preview image.
     */
    class PreviewBitmapTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            ivPreview.setImageBitmap(resource);
        }
    }

    // Advances the preview one frame at a time while not paused
    class LockRunnable implements Runnable {
        ArrayList<ImageData> appList = new ArrayList<>();
        /**
         * When set, run stops reposting after its current frame, ending the loop.
         */
        boolean isPause = false;

        void setAppList(ArrayList<ImageData> appList) {
            this.appList.clear();
            this.appList.addAll(appList);
        }

        @Override
        public void run() {
            // A tick already queued before pause still shows one more frame and then does not
            // repost. Example: 2 seconds per image gives a 100 ms delay between frames.
            displayImage();
            if (!isPause) {
                handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * Each call posts its own repeating chain, so play must alternate with pause or
         * removeCallbacks to avoid two loops running together. The button fades from 0.1 to 0 and
         * is hidden when the fade ends.
         */
        public void play() {
            isPause = false;
            playMusic();
            handler.postDelayed(lockRunnable, Math.round(seconds * 50));
            Animation animation = new AlphaAnimation(0.1f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HidePlayPauseListener());
            ivPlayPause.startAnimation(animation);
        }

        /**
         * Sets the flag so the loop stops after its next tick, pauses the music, and fades the
         * play button in.
         */
        public void pause() {
            isPause = true;
            pauseMusic();
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            ivPlayPause.startAnimation(animation);
            animation.setAnimationListener(new ShowPlayPauseListener());
        }

        /**
         * Pauses, rewinds to frame 0, stops the player and rebuilds it through reinitMusic so the
         * next play can start it from the beginning.
         */
        public void stop() {
            pause();
            currentFrame = 0;
            if (mPlayer != null) mPlayer.stop();
            reinitMusic();
            sbPlayTime.setProgress(currentFrame);
        }


        /**
         * Makes the play button visible as the fade-in starts; fillAfter keeps it at full opacity.
         */
        class ShowPlayPauseListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Keeps the button visible during the fade-out and hides it once the fade ends.
         */
        class HidePlayPauseListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivPlayPause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Does nothing while the loader is visible; displayImage starts the music once the loader goes
     * away.
     */
    private void playMusic() {
        if (flLoader.getVisibility() == View.VISIBLE) return;
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    private void pauseMusic() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }


    /**
     * Rebuilds the player from the application's MusicData, looping it; with no MusicData the
     * current player is left as it is. When user audio is applied, the delete-sound row and
     * song_name are shown.
     */
    private void reinitMusic() {
        MusicData musicData = application.getMusicData();
        if (musicData != null) {
            if (is_audio_applied) {
                if (add_music.getVisibility() == View.VISIBLE) {

                    delete_sound_layout.setVisibility(View.VISIBLE);
                    add_music.setVisibility(View.GONE);
                }
                musicName.setText(song_name);
            }

            // The old instance is released before the reference is replaced.
            if (mPlayer != null) mPlayer.release();
            // The track path is parsed as a Uri; the new player is not started here, and playMusic
            // or displayImage starts it.
            mPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            mPlayer.setLooping(true);
            try {
                mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The image phase fills the first quarter of the dial; example: 50 becomes 12. The update runs
     * on the main thread whichever thread the service calls from, and is skipped until the dialog
     * has created the dial.
     */
    @Override
    public void onImageProgressFrameUpdate(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int percentage = (int) ((25 * progress) / 100);
                if (circularProgress != null) {
                    circularProgress.setValueAnimated(percentage, 1500);
                }
            }
        });
    }

    /**
     * When the video is written, the render service is stopped, the progress dialog dismissed and
     * the output path passed to ShareActivity; this activity stays in the back stack.
     */
    @Override
    public void onProgressFinish(String outputFile) {
        Log.e(TAG, "Complete " + outputFile);
        stopService(new Intent(this, CreateVideoService.class));
        if (Progressdialog != null && Progressdialog.isShowing())
            Progressdialog.dismiss();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("video_path", outputFile);
        startActivity(intent);
    }

    /**
     * The video phase fills the rest of the dial from 25; example: 0 gives 25, 50 gives 62, 100
     * gives 100.
     */
    @Override
    public void onVideoProgressFrameUpdate(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int percentage = (int) ((75 * progress) / 100 + 25);
                if (circularProgress != null) {
                    circularProgress.setValueAnimated(percentage, 1500);
                }

            }
        });
    }

    // Copies the theme's raw music to a temp file and makes it the current track
    class ThemeMusicThread extends Thread {

        @Override
        public void run() {
            // Runs off the main thread because copying the raw resource and preparing a player
            // involve file work.
            theme = application.selectedTheme;
            try {
                Constants.TEMP_DIRECTORY_AUDIO.mkdirs();
                tempFile = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp.mp3");

                // Any previous temp track is removed so the copy below starts from an empty file.
                if (tempFile.exists())
                    tempFile.delete();

                InputStream inputStream = getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                int length = 0;

                // Copies in 1 KB blocks until read returns no more bytes.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();

                MediaPlayer durationMediaPlayer = new MediaPlayer();
                durationMediaPlayer.setDataSource(tempFile.getAbsolutePath());
                durationMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                durationMediaPlayer.prepare();

                // The new MusicData points at the temp copy and is stored in the application,
                // where reinitMusic reads it.
                final MusicData musicData = new MusicData();
                musicData.track_data = tempFile.getAbsolutePath();
                durationMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        musicData.track_duration = mp.getDuration();
                        mp.stop();
                        mp.release();
                    }
                });
                musicData.track_Title = "temp";
                application.setMusicData(musicData);

            } catch (Exception e) {

            }
            // Runs even when the copy failed, so playback still starts with whatever MusicData the
            // application already held.
            runOnUiThread(new ReinitMusicRunnable());
        }

        /**
         * Back on the main thread, the player is rebuilt from the new MusicData and the frame loop
         * starts.
         */
        class ReinitMusicRunnable implements Runnable {

            @Override
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }
    }

    /**
     * Glide's disk cache is cleared on this separate thread because Glide requires that call off
     * the main thread.
     */
    class ClearDiskCacheThread extends Thread {

        @Override
        public void run() {
            Glide.get(PreviewActivity.this).clearDiskCache();
        }

    }

    /**
     * Prepares for a new image selection: stops the loop and rewinds, clears Glide's memory cache
     * here and its disk cache in the background, deletes the temp directory, shows the loader and
     * restarts music and playback through setTheme.
     */
    public void reset() {
        MyApplication.isBreak = false;
        handler.removeCallbacks(lockRunnable);
        lockRunnable.stop();
        Glide.get(this).clearMemory();
        new ClearDiskCacheThread().start();
        deleteTempDir();
        glide = Glide.with(this);
        flLoader.setVisibility(View.VISIBLE);
        setTheme();
    }

    /**
     * Theme music is copied and loaded first and playback starts when it is ready; with user audio
     * from storage, playback starts at once with the existing player.
     */
    public void setTheme() {
        if (!application.isFromSdCardAudio)
            new ThemeMusicThread().start();
        else
            lockRunnable.play();
    }

    /**
     * R.drawable.none clears the overlay and stores -1 in the application; any other resource id
     * is shown over the preview and stored.
     */
    public void setFrame(int frame) {
        this.frame = frame;
        if (frame == R.drawable.none) {
            ivFrame.setImageDrawable(null);
            application.setFrame(-1);
        } else {
            ivFrame.setImageResource(frame);
            application.setFrame(frame);
        }
    }

    /**
     * Reads the frame from the application, not the local field, so it reports the stored value.
     */
    public int getFrame() {
        return application.getFrame();
    }

    /**
     * Builds a new text sticker from defaultText, defaultFont, defaultAlignment and the given
     * color, then hands it to replace on the sticker view; underline is applied after that
     * according to underlinefont. Failures are logged and the old sticker stays.
     */
    public void ChangeTextSticker(int color, final Activity activity, StickerView stickerView) {
        try {
            sticker = new TextSticker(activity);
            sticker.setText(defaultText);
            sticker.setTextColor(color);
            sticker.setTextAlign(defaultAlignment);
            sticker.resizeText();
            sticker.setTypeface(defaultFont);

            stickerView.replace(sticker);
            if (underlinefont == true) {
                sticker.underLine();
            } else {
                sticker.removeUnderline();
            }
        } catch (Exception ex) {
            Log.e(TAG, "addTextSticker: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds a text sticker the same way as ChangeTextSticker but adds it as a new sticker;
     * exceptions are logged and nothing is added.
     */
    public void addTextSticker(int color, final Activity activity, StickerView stickerView) {
        try {
            sticker = new TextSticker(this);
            sticker.setText(defaultText);
            sticker.setTextColor(color);
            sticker.setTextAlign(defaultAlignment);
            sticker.resizeText();
            sticker.setTypeface(defaultFont);
            stickerView.addSticker(sticker, 1);
        } catch (Exception ex) {
            Log.e(TAG, "addTextSticker: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Installs delete, zoom and flip icons at three corners, keeps stickers inside the view, and
     * wires the sticker events. It is called again each time the text tool is opened.
     */
    private void setupSticker() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_close3),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_swap),
                BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_flip),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A tap on a text sticker passes it to replace and redraws; other sticker types
                // only log.
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                // Deleting a text sticker lets the text tool add a fresh placeholder next time.
                if (sticker instanceof TextSticker) {
                    text_sticker_applied = false;
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Double tap opens the text dialog for editing; its result replaces the sticker
                // through ChangeTextSticker.
                if (sticker instanceof TextSticker) {
                    addTextDialog(true);
                }
            }
        });
    }

    /**
     * Renders all stickers into Constants.stickerFile at the given video size, reads the file back
     * through decodeFile with that width, and rewrites it as a PNG at quality 100. With no file
     * set, a toast is shown and nothing is saved.
     */
    private void SaveSticker(int width, int height) {
        File file = Constants.stickerFile;
        if (file != null) {
            stickerView.save(file, stickerView, width, height);
            Bitmap bitmap = decodeFile(file.getPath(), width);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "the file is null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current selection is copied before the picker opens so onActivityResult can
            // compare; reset stops playback, and the result arrives with REQUEST_PICK_IMAGES.
            case R.id.ibAddImages:
                flLoader.setVisibility(View.GONE);
                MyApplication.isBreak = true;
                application.isEditModeEnable = true;
                lastData.clear();
                lastData.addAll(arrayList);
                previewActivity.reset();
                Intent intent = new Intent(this, ImageList.class);
                intent.putExtra(Constants.EXTRA_FROM_PREVIEW, true);
                startActivityForResult(intent, REQUEST_PICK_IMAGES);
                break;
            case R.id.back:
                onBackPressed();
                break;
            // Pauses playback, saves stickers at the video size when at least one exists and
            // records whether any were applied in Constants, then starts the final render.
            case R.id.img_done:
                lockRunnable.pause();
                if (stickerView.getStickerCount() > 0) {
                    SaveSticker(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                    Constants.is_sticker_applied = true;
                } else {
                    Constants.is_sticker_applied = false;
                }
                loadProgress();
                break;
            // The same button toggles between the play and pause state held in lockRunnable.
            case R.id.ivPlayPause:
                if (lockRunnable.isPause()) {
                    lockRunnable.play();
                } else {
                    lockRunnable.pause();
                }
                break;
            case R.id.add_music:
                startActivity(new Intent(this, AddMusicActivity.class));
                break;
            // Removing user audio goes back to theme music: the temp copy is reused when it exists
            // and otherwise copied again from the theme's raw resource, MusicData is pointed at
            // it, and reinitMusic rebuilds the player. Playback stays paused until the user
            // presses play.
            case R.id.delete_audio:
                delete_sound_layout.setVisibility(View.GONE);
                add_music.setVisibility(View.VISIBLE);
                is_audio_applied = false;
                application.isFromSdCardAudio = false;
                lockRunnable.pause();
                if (tempFile != null && tempFile.exists()) {
                    if (mPlayer != null) mPlayer.release();
                    if (mPlayer != null)
                        mPlayer = MediaPlayer.create(PreviewActivity.this, Uri.parse(tempFile.getAbsolutePath()));

                    final MusicData musicData = new MusicData();
                    musicData.track_data = tempFile.getAbsolutePath();
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            musicData.track_duration = mp.getDuration();
                            mp.stop();
                        }
                    });
                    musicData.track_Title = "temp";
                    application.setMusicData(musicData);

                } else {
                    try {
                        tempFile = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                        InputStream inputStream = getResources().openRawResource(application.selectedTheme.getThemeMusic());
                        FileOutputStream outputStream = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[1024];
                        int length = 0;

                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                        inputStream.close();
                        outputStream.close();
                        if (mPlayer != null) mPlayer.release();
                        if (mPlayer != null)
                            mPlayer = MediaPlayer.create(PreviewActivity.this, Uri.parse(tempFile.getAbsolutePath()));

                        final MusicData musicData = new MusicData();
                        musicData.track_data = tempFile.getAbsolutePath();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                musicData.track_duration = mp.getDuration();
                                mp.stop();
                            }
                        });
                        musicData.track_Title = "temp";
                        application.setMusicData(musicData);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                reinitMusic();
                deleteFile(audio_path);
                break;
            // Each tab case marks its own icon as selected, others as unselected, shows its panel
            // and hides the rest.
            case R.id.emoji:
                textStickerImg.setImageResource(R.drawable.ic_edit_unselected);
                speedImg.setImageResource(R.drawable.ic_speed_unselected);
                musicImg.setImageResource(R.drawable.ic_music_unselected);
                frameImg.setImageResource(R.drawable.ic_frame_unselected);
                effect.setImageResource(R.drawable.ic_layout_unselected);
                images.setImageResource(R.drawable.ic_image_unselected);
                emojiImg.setImageResource(R.drawable.ic_emoji);
                limage_list.setVisibility(View.GONE);
                rvThemes.setVisibility(View.GONE);
                delete_sound_layout.setVisibility(View.GONE);
                add_music.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                emoji_list.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                break;
            case R.id.ic_imagelist:
                limage_list.setVisibility(View.VISIBLE);
                rvThemes.setVisibility(View.GONE);
                delete_sound_layout.setVisibility(View.GONE);
                add_music.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                emoji_list.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                textStickerImg.setImageResource(R.drawable.ic_edit_unselected);
                speedImg.setImageResource(R.drawable.ic_speed_unselected);
                musicImg.setImageResource(R.drawable.ic_music_unselected);
                frameImg.setImageResource(R.drawable.ic_frame_unselected);
                effect.setImageResource(R.drawable.ic_layout_unselected);
                emojiImg.setImageResource(R.drawable.ic_emoji_unselected);
                images.setImageResource(R.drawable.ic_image);
                break;
            case R.id.speed:
                textStickerImg.setImageResource(R.drawable.ic_edit_unselected);
                speedImg.setImageResource(R.drawable.ic_speed);
                musicImg.setImageResource(R.drawable.ic_music_unselected);
                frameImg.setImageResource(R.drawable.ic_frame_unselected);
                effect.setImageResource(R.drawable.ic_layout_unselected);
                emojiImg.setImageResource(R.drawable.ic_emoji_unselected);
                rvThemes.setVisibility(View.GONE);
                delete_sound_layout.setVisibility(View.GONE);
                add_music.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                speedLayout.setVisibility(View.VISIBLE);
                emoji_list.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                break;
            case R.id.slide_effect:
                rvThemes.setVisibility(View.VISIBLE);
                limage_list.setVisibility(View.GONE);
                delete_sound_layout.setVisibility(View.GONE);
                add_music.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                emoji_list.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                textStickerImg.setImageResource(R.drawable.ic_edit_unselected);
                speedImg.setImageResource(R.drawable.ic_speed_unselected);
                musicImg.setImageResource(R.drawable.ic_music_unselected);
                frameImg.setImageResource(R.drawable.ic_frame_unselected);
                effect.setImageResource(R.drawable.ic_layout);
                emojiImg.setImageResource(R.drawable.ic_emoji_unselected);
                images.setImageResource(R.drawable.ic_image_unselected);
                break;
            // The music tab shows the delete-sound row when audio is applied and the add-music
            // button otherwise.
            case R.id.music:
                rvThemes.setVisibility(View.GONE);
                if (is_audio_applied)
                    delete_sound_layout.setVisibility(View.VISIBLE);
                else
                    add_music.setVisibility(View.VISIBLE);
                limage_list.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                emoji_list.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                textStickerImg.setImageResource(R.drawable.ic_edit_unselected);
                speedImg.setImageResource(R.drawable.ic_speed_unselected);
                musicImg.setImageResource(R.drawable.ic_music);
                frameImg.setImageResource(R.drawable.ic_frame_unselected);
                effect.setImageResource(R.drawable.ic_layout_unselected);
                emojiImg.setImageResource(R.drawable.ic_emoji_unselected);
                images.setImageResource(R.drawable.ic_image_unselected);
                break;
            // Once the next layout pass is done, the sticker view is sized to the preview's
            // measured size; the listener removes itself first so it runs once, with the older
            // method name used below API 16.
            case R.id.frame:
                ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                            ivPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        else
                            ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int width = ivPreview.getMeasuredWidth();
                        int height = ivPreview.getMeasuredHeight();
                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
                        mParams.weight = 1.0f;
                        stickerView.setLayoutParams(mParams);
                    }
                });
                textStickerImg.setImageResource(R.drawable.ic_edit_unselected);
                speedImg.setImageResource(R.drawable.ic_speed_unselected);
                musicImg.setImageResource(R.drawable.ic_music_unselected);
                frameImg.setImageResource(R.drawable.ic_frame);
                effect.setImageResource(R.drawable.ic_layout_unselected);
                emojiImg.setImageResource(R.drawable.ic_emoji_unselected);
                images.setImageResource(R.drawable.ic_image_unselected);
                rvThemes.setVisibility(View.GONE);
                delete_sound_layout.setVisibility(View.GONE);
                add_music.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.GONE);
                emoji_list.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.GONE);
                limage_list.setVisibility(View.GONE);
                break;
            // setupSticker runs 500 ms later, after this click has finished; the sticker view is
            // then sized to the preview as in the frame tab.
            case R.id.text_sticker:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupSticker();
                    }
                }, 500);
                ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                            ivPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        else
                            ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int width = ivPreview.getMeasuredWidth();
                        int height = ivPreview.getMeasuredHeight();
                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width, height);
                        mParams.weight = 1.0f;
                        stickerView.setLayoutParams(mParams);
                    }
                });
                // Only the first opening, or the first after the text sticker is deleted, adds the
                // placeholder text sticker.
                if (!text_sticker_applied) {
                    text_sticker_applied = true;
                    defaultText = "Double tap to edit text";
                    addTextSticker(textcolor, this, stickerView);
                }
                textStickerImg.setImageResource(R.drawable.ic_edit);
                speedImg.setImageResource(R.drawable.ic_speed_unselected);
                musicImg.setImageResource(R.drawable.ic_music_unselected);
                frameImg.setImageResource(R.drawable.ic_frame_unselected);
                effect.setImageResource(R.drawable.ic_layout_unselected);
                emojiImg.setImageResource(R.drawable.ic_emoji_unselected);
                images.setImageResource(R.drawable.ic_image_unselected);
                limage_list.setVisibility(View.GONE);
                emoji_list.setVisibility(View.GONE);
                delete_sound_layout.setVisibility(View.GONE);
                rvThemes.setVisibility(View.GONE);
                add_music.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.VISIBLE);
                // The preview's current size is stored in the static fields on each opening of the
                // text tool.
                height = ivPreview.getHeight();
                width = ivPreview.getWidth();

                // The font list is rebuilt on every opening as a two-row horizontal grid bound to
                // the same sticker view.
                fontName = new ArrayList<>(getAllFont("inputfont"));
                font = new ArrayList<>();
                fontAdapter = new FontListAdapter(this, fontName, font, stickerView);

                textFontList.setHasFixedSize(true);
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
                textFontList.setLayoutManager(layoutManager);
                textFontList.setAdapter(fontAdapter);
                textFontList.setVisibility(View.VISIBLE);

                horizontalPicker = this.findViewById(R.id.picker);
                // Thirty hex colors are parsed into opaque ints for the picker strip.
                String[] hexColors = {"#cccccc", "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
                        "#ffee90", "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f",
                        "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666",
                        "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};
                int[] colors = new int[hexColors.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = Color.parseColor(hexColors[i]);
                }
                horizontalPicker.setColors(colors);

                horizontalPicker.setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int c) {
                        Log.d(TAG, "Selected color " + Integer.toHexString(c));
                        int color = horizontalPicker.getColor();
                        Log.e(TAG, "onColorChanged: " + color);
                        textcolor = color;
                        previewActivity.ChangeTextSticker(color, PreviewActivity.this, stickerView);
                    }
                });
                horizontalPicker.getColor();
                break;
        }

    }

    /**
     * Removes any queued frame tick, starts CreateVideoService and shows the progress dialog;
     * progress then arrives through the receiver callbacks and ends in onProgressFinish.
     */
    private void loadProgress() {
        handler.removeCallbacks(lockRunnable);
        Intent intent = new Intent(this, CreateVideoService.class);
        startService(intent);
        CreateDialog();
    }

    /**
     * On return from another screen the image list is redrawn, and the player is rebuilt when it
     * is missing or not playing so it reflects the MusicData the application holds now.
     */
    @Override
    protected void onResume() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (mPlayer == null || !mPlayer.isPlaying()) reinitMusic();
        super.onResume();
    }

    /**
     * Leaving the screen pauses both the frame loop and the music.
     */
    @Override
    protected void onPause() {
        lockRunnable.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player and the render progress callbacks go with the screen.
        if (mPlayer != null) mPlayer.release();
        // The receiver is cleared only if it is still this activity, so a newer screen that
        // registered itself keeps its callbacks.
        if (application.getOnProgressReceiver() == this) application.setOnProgressReceiver(null);
        super.onDestroy();
    }

    /**
     * Shows a full-screen, non-cancelable text dialog with the keyboard forced open, prefilled
     * with defaultText in defaultFont and the cursor at the end.
     */
    private void addTextDialog(final Boolean isEdit) {

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.input_text_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);

        TextView textView = dialog.findViewById(R.id.txt_toolbar_title_dialog);
        textView.setText("Input Text");
        textView.setTypeface(setCustomFont());

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        etName = dialog.findViewById(R.id.et_save);

        if (isEdit) {

            etName.setTypeface(defaultFont);
            etName.setText(defaultText);
            etName.setSelection(etName.getText().length());

        } else {
            etName.setTypeface(defaultFont);
            etName.setText(defaultText);
            etName.setSelection(etName.getText().length());
        }

        ImageView submit = dialog.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text that is blank after trimming is refused with a toast; otherwise the
                // untrimmed text becomes defaultText and the current text sticker is rebuilt with
                // it.
                if (etName.getText().toString().trim().length() >= 1) {
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);

                    defaultText = etName.getText().toString();
                    dialog.dismiss();
                    ChangeTextSticker(textcolor, PreviewActivity.this, stickerView);

                } else {
                    Toast.makeText(PreviewActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView btn_back = dialog.findViewById(R.id.bt_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back hides the keyboard and closes the dialog without changing the sticker.
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Writes a list file of the rendered frames, one line per frame, while moving the dial through
     * the first quarter and pausing 100 ms per frame.
     */
    private class ShowDialog extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // AsyncTask already calls onProgressUpdate on the main thread, so this posted
                    // runnable runs immediately.
                    circularProgress.setValueAnimated(values[0], 1500);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lockRunnable.pause();
            CreateDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Deleting and recreating gives an empty file, because each frame's line is appended
            // to it below.
            new File(Constants.TEMP_DIRECTORY, "video.txt").delete();
            try {
                new File(Constants.TEMP_DIRECTORY, "video.txt").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < application.videoImages.size(); i++) {

                // Example: with 200 frames, frame 100 publishes 12.
                publishProgress(25 * i / application.videoImages.size());

                File file = new File(Constants.TEMP_DIRECTORY, "video.txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
                    // Each line has the form file '<frame path>', with the path taken from
                    // videoImages.
                    buf.append(String.format("file '%s'", application.videoImages.get(i)));
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Builds the full-screen, non-cancelable progress dialog and assigns circularProgress, which
     * the progress callbacks check for null before using. The native ad is requested only when
     * online.
     */
    private void CreateDialog() {

        Progressdialog = new Dialog(this, R.style.DialogTheme);
        Progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Progressdialog.setContentView(R.layout.progress_dialog);

        Progressdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Progressdialog.setCancelable(false);

        circularProgress = Progressdialog.findViewById(R.id.circularProgress);
        circularProgress.setUnit("%");
        circularProgress.setUnitTextTypeface(setCustomFont());
        circularProgress.setUnitColor(getResources().getColor(R.color.white));
        circularProgress.setUnitVisible(true);
        TextView textView = Progressdialog.findViewById(R.id.header_text);
        textView.setTypeface(setCustomFont());

        ads_layout = Progressdialog.findViewById(R.id.ads_layout);
        Progressdialog.show();

        FrameLayout googleNativeAdsView = Progressdialog.findViewById(R.id.googleNativeAdsView);
        if (isOnline(getApplicationContext())) {
            AdsClassnewOne.refreshAd(this, googleNativeAdsView, 300);
        }
    }

    /**
     * After the default back handling, MainActivity is started and this screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
