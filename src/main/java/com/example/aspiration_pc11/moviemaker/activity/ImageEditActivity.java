/*
 * Lets the user reorder the selected images by dragging them in a grid and choose between cropped
 * and original framing, then opens the preview screen. onCreate shows a non-cancelable loading
 * dialog and builds the grid in findViews and init. The adapter is attached only 3000 ms later by
 * AdapterAttacher, which also closes the dialog. TouchCallback turns each drag step into an
 * adapter swap and records the lowest position moved in the shared MyApplication instance. The
 * Done button clears isEditModeEnable and launches PreviewActivity as the root of a fresh task.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.adapter.ImageEditAdapter;
import com.example.aspiration_pc11.moviemaker.network.AdsClassnewOne;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ImageEditActivity extends BaseActivity implements View.OnClickListener {
    public static ImageList imageList;
    ImageEditAdapter imageEditAdapter;
    MyApplication application;
    private ImageView back;
    private static final String TAG = "ImageEditActivity";
    private TextView toolTitle;
    public RecyclerView rvVideoAlbum;
    private RecyclerView rvSelectedImages;
    private LinearLayout listEmpty, adsLayout,llayoutoriginal ,llaysquare,llayorigine;
    public boolean isFromPreview = false;
    ProgressDialog progressDialog;
    private TextView square,origine;
    private ImageView imgDone;
    /*item drag and drop callback*/
    ItemTouchHelper.Callback touchCallback = new TouchCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // The banner and AdsClassnewOne are set up only when a connection is available; offline,
        // the AdView keeps its layout visibility.
        if (isOnline(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdsClassnewOne.ShowADS(ImageEditActivity.this);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        setMyFont(findViewById(android.R.id.content));
        Constants.IS_SCALE = true; //by default crop image
        if (getIntent() != null)
            isFromPreview = getIntent().hasExtra(Constants.EXTRA_FROM_PREVIEW);
        Toast.makeText(this, "Hold and move to arrange images", Toast.LENGTH_LONG).show();
        application = MyApplication.getInstance();
        // The flag stays true while this screen is open and is cleared only by the Done button;
        // finishing through back leaves it set.
        application.isEditModeEnable = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Images");
        progressDialog.setTitle("Please Wait");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so the screen is blocked until AdapterAttacher dismisses
        // it.
        progressDialog.show();
        findViews();
        init();
        llaysquare.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        rvVideoAlbum = findViewById(R.id.rvVideoAlbum);
        listEmpty = findViewById(R.id.list_empty);
        adsLayout = findViewById(R.id.ads_layout);
        back = findViewById(R.id.back);
        toolTitle = findViewById(R.id.tool_title);
        // This uses the same id as rvVideoAlbum, so both fields refer to the same list view.
        rvSelectedImages = findViewById(R.id.rvVideoAlbum);
        llayoutoriginal = findViewById(R.id.llayout_original);
        llaysquare = findViewById(R.id.linear_square);
        llayorigine = findViewById(R.id.linear_origine);
        square = findViewById(R.id.square);
        origine = findViewById(R.id.original);
        imgDone = findViewById(R.id.img_done);
        back.setOnClickListener(this);
    }

    private void init() {
        toolTitle.setText("Images");
        toolTitle.setTypeface(setCustomFont());
        llayoutoriginal.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        imageEditAdapter = new ImageEditAdapter(ImageEditActivity.this);
        // imageEditAdapter was created on the line before, so the null check inside always passes
        // and the thumbnail size is set before any item is bound.
        orientationBasedUI(getResources().getConfiguration().orientation);

        // Three columns in portrait and five in landscape match the thumbnail widths of a third
        // and a fifth of the screen.
        GridLayoutManager manager = new GridLayoutManager(ImageEditActivity.this,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5, LinearLayoutManager.VERTICAL, false);
        // The layout manager and touch helper are set at once, but the adapter is attached later,
        // so the grid stays empty until AdapterAttacher runs.
        rvSelectedImages.setLayoutManager(manager);
        rvSelectedImages.setItemAnimator(new DefaultItemAnimator());
        /*attach adapter*/
        new Handler().postDelayed(new AdapterAttacher(), 3000);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(rvSelectedImages);
        /*on crop image click*/
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IS_SCALE is a shared constant rather than adapter state, so notifyDataSetChanged
                // is needed to rebind every thumbnail with the new framing.
                Constants.IS_SCALE = true;
                llaysquare.setBackgroundColor(getResources().getColor(R.color.selected_effect));
                llayorigine.setBackgroundColor(getResources().getColor(R.color.transparent));
                imageEditAdapter.notifyDataSetChanged();
            }
        });
        /*on original click*/
        origine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.IS_SCALE = false;
                llayorigine.setBackgroundColor(getResources().getColor(R.color.selected_effect));
                llaysquare.setBackgroundColor(getResources().getColor(R.color.transparent));
                imageEditAdapter.notifyDataSetChanged();
            }
        });
        /*done button click*/
        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before leaving tells shared code that editing ended through
                // Done and not through back.
                application.isEditModeEnable = false;
                finish();
                loadPreview();
            }
        });
    }

    /*adapter attach after delay*/
    class AdapterAttacher implements Runnable {
        @Override
        public void run() {
            // This runs 3000 ms after init. Until then the grid has no adapter and the loading
            // dialog shows.
            rvSelectedImages.setAdapter(imageEditAdapter);
            progressDialog.dismiss();
        }
    }

    /*adjusting adapter item for different orientations*/
    private void orientationBasedUI(int orientation) {
        // The size comes from the full display width, so a portrait width of 1080 px gives 360 px
        // thumbnails, and a landscape width of 1920 px gives 384 px for five columns.
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (imageEditAdapter != null) {
            final int thumbnailSize = orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels / 3
                    : metrics.widthPixels / 5;
            imageEditAdapter.setLayoutParams(thumbnailSize);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Both onCreateView overrides only delegate to the superclass and change no inflation
        // behaviour.
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /*back click*/
    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, in findViews, and it closes the
        // screen without starting the preview.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /*go back to preview activity*/
    private void loadPreview() {
        Intent intent = new Intent(ImageEditActivity.this, PreviewActivity.class);
        // The sticker and audio extras are reset to empty or false, so the preview opens with no
        // sticker or audio applied.
        intent.putExtra("sticker_applied", false);
        intent.putExtra("sticker_path", "");
        intent.putExtra("audio_path", "");
        intent.putExtra("audio_added", false);
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task, so
        // PreviewActivity becomes its root and back from it does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /*when come back to activity*/
    @Override
    protected void onResume() {
        super.onResume();
        // This rebinds all thumbnails when the screen returns to the front; before init has run
        // the adapter is null and nothing happens.
        if (imageEditAdapter != null)
            imageEditAdapter.notifyDataSetChanged();
    }

    /*item drag and drop gesture listener*/
    class TouchCallback extends ItemTouchHelper.Callback {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // IDLE is reported when the dragged item is dropped, so the whole grid is redrawn once
            // after each drag rather than on every step.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                imageEditAdapter.notifyDataSetChanged();

            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // The swap uses the live adapter positions of the two holders. The min_pos update uses
            // the positions passed in, so dragging from 2 to 3 when min_pos is 5 leaves min_pos at
            // 2.
            imageEditAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            application.min_pos = Math.min(application.min_pos, Math.min(fromPos, toPos));
            MyApplication.isBreak = true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only drag flags are built, in all four directions, so items can move across rows and
            // columns but swiping is never enabled.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true accepts every target, and this is what makes ItemTouchHelper call
            // onMoved for each step.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
