/*
 * Lets the user browse albums and pick photos for the movie, then opens ImageEditActivity once at
 * least two images are selected. A single container swaps between the album list and the photo
 * grid of a chosen album. The isAlbumOpen flag tracks which one is shown, and back returns from
 * the grid to the list. The selection itself lives in MyApplication and is shown through one
 * TestAdapter in two horizontal strips. The activity instance, the photo adapter and the count
 * label are published through static fields for use outside this class.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aspiration_pc11.moviemaker.Interfaces.OnItemClickListner;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.adapter.AlbumAdapterById;
import com.example.aspiration_pc11.moviemaker.adapter.ImageByAlbumAdapter;
import com.example.aspiration_pc11.moviemaker.adapter.TestAdapter;
import com.example.aspiration_pc11.moviemaker.network.AdsClassnewOne;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.example.aspiration_pc11.moviemaker.utils.Preferen;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Album list and photo grid take turns in the same container (Linear_inflate). The isAlbumOpen flag
 * tells which one is showing.
 */
public class ImageList extends BaseActivity {
    /**
     * Assigned to this instance in onCreate, so it points to the most recently created ImageList.
     */
    public static ImageList imageList;
    LinearLayout ads_layout, Linear_inflate;
    RecyclerView home_selected_list;
    private LinearLayout adsLayout;
    private AlbumAdapterById albumAdapter;
    /**
     * Static, so it outlives this activity; onCreate replaces it with a new adapter each time the
     * screen is created.
     */
    public static ImageByAlbumAdapter albumImagesAdapter;
    private TestAdapter selectedAdapter;
    ImageView back, img_next;
    TextView tool_title;
    public static TextView image_count;
    RelativeLayout selected_view, llSpinner;
    RecyclerView recyclerView, select_list, selected_list;
    private Preferen preferenc;
    private static final String TAG = "ImageList";
    public boolean isFromPreview = false;
    /**
     * False while the album list fills Linear_inflate and true while a photo grid does; it starts
     * false because bindViews inflates the album list first.
     */
    Boolean isAlbumOpen = false;

    @Override
    public void onBackPressed() {
        if (isAlbumOpen) {
            tool_title.setText("Select Album");
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The album RecyclerView was removed with the old content, so it is inflated again and
            // given a new layout manager, while the same albumAdapter is reattached.
            View popupView = layoutInflater.inflate(R.layout.list_view, null);
            Linear_inflate.removeAllViews();
            Linear_inflate.addView(popupView);
            recyclerView = findViewById(R.id.image_albums);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(albumAdapter);
            isAlbumOpen = false;
        } else {
            // With the album list showing, back leaves the activity, and the result set in
            // onCreate goes back with it.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list);
        preferenc = new Preferen(this);
        if (getIntent() != null) {
            isFromPreview = getIntent().hasExtra(Constants.EXTRA_FROM_PREVIEW);
        }
        // The selection is changed in place, so a return to the preview always hands it back.
        if (isFromPreview) setResult(RESULT_OK);
        imageList = this;
        setMyFont(findViewById(android.R.id.content));
        albumAdapter = new AlbumAdapterById(this);
        albumImagesAdapter = new ImageByAlbumAdapter(this);
        selectedAdapter = new TestAdapter(this);
        selectedAdapter.isFromPreview = isFromPreview;
        // albumImagesAdapter is created just above, so the thumbnail size is always applied here,
        // before any grid exists.
        orientationBasedUI(getResources().getConfiguration().orientation);
        bindViews();

        //banner code
        if (isOnline(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdsClassnewOne.ShowADS(ImageList.this);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        // The rating dialog appears only when the stored showrate value equals 1 and the onetime
        // flag has not been set.
        if (preferenc.getInt(Constants.showrate, 0) == 1 && !preferenc.getBoolean("onetime", false)) {
            rateDialog();
        }
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches need at least two selected images and open the same screen; the
                // first also passes EXTRA_FROM_PREVIEW, so ImageEditActivity knows it came from
                // the preview.
                if (isFromPreview && MyApplication.myApplication.getSelectedImages().size() >= 2) {

                    Intent intent = new Intent(ImageList.this, ImageEditActivity.class);
                    intent.putExtra(Constants.EXTRA_FROM_PREVIEW, true);
                    startActivity(intent);
                } else if (MyApplication.myApplication.getSelectedImages().size() >= 2) {

                    Intent intent = new Intent(ImageList.this, ImageEditActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(ImageList.this, "Please add atleast 2 images", Toast.LENGTH_SHORT).show();
                }
            }
        });

        albumAdapter.setOnItemClickListner(new AlbumClickListener());
        albumImagesAdapter.setOnItemClickListner(new ImageClickListener());

    }

    /**
     * The clicked item is not read here; which photos the grid shows is left to
     * albumImagesAdapter.
     */
    class AlbumClickListener implements OnItemClickListner<Object> {
        @Override
        public void onItemClick(View view, Object item) {
            isAlbumOpen = true;
            tool_title.setText("Select Photos");
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each album click inflates a new select_image view, so selected_view, select_list and
            // selected_list always point into the current grid page.
            View popupView = layoutInflater.inflate(R.layout.select_image, null);
            Linear_inflate.removeAllViews();
            Linear_inflate.addView(popupView);
            selected_view = popupView.findViewById(R.id.selected_view);
            select_list = popupView.findViewById(R.id.select_list);
            selected_list = popupView.findViewById(R.id.selected_list);
            // The grid always has three columns, whatever the orientation, while its thumbnails
            // are sized by orientationBasedUI.
            select_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            select_list.setItemAnimator(new DefaultItemAnimator());
            select_list.setAdapter(albumImagesAdapter);
            selected_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            selected_list.setItemAnimator(new DefaultItemAnimator());
            // selectedAdapter is shared with home_selected_list, so both strips show the same
            // selection from a single data change.
            selected_list.setAdapter(selectedAdapter);

        }
    }

    class ImageClickListener implements OnItemClickListner<Object> {

        @Override
        public void onItemClick(View view, Object item) {
            // The selection changed in the shared application state, so the strip is refreshed and
            // home_selected_list scrolls to its last entry, where the newest pick is expected.
            selectedAdapter.notifyDataSetChanged();
            home_selected_list.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
        }
    }

    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (albumImagesAdapter != null) {
            // A screen 1080 px wide in portrait gives 1080 / 3 = 360 px thumbnails, and one 1920
            // px wide in landscape gives 384 px.
            final int thumbnailSize = orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels / 3
                    : metrics.widthPixels / 5;
            albumImagesAdapter.setLayoutParams(thumbnailSize);
        }
    }


    private void bindViews() {
        Linear_inflate = findViewById(R.id.album_view);
        ads_layout = findViewById(R.id.ads_layout);
        img_next = findViewById(R.id.img_next);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        back = findViewById(R.id.back);
        tool_title = findViewById(R.id.tool_title);
        tool_title.setText("Select Albums");
        back.setVisibility(View.VISIBLE);
        image_count = findViewById(R.id.image_count);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes through onBackPressed, so it also closes the photo
                // grid before it leaves the activity.
                onBackPressed();
            }
        });
        View popupView = layoutInflater.inflate(R.layout.list_view, null);
        Linear_inflate.removeAllViews();
        Linear_inflate.addView(popupView);

        // This lookup runs after addView, so it finds the image_albums list inside the freshly
        // inflated view.
        recyclerView = findViewById(R.id.image_albums);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(albumAdapter);
        home_selected_list = findViewById(R.id.home_selected_list);

        home_selected_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        home_selected_list.setItemAnimator(new DefaultItemAnimator());
        home_selected_list.setAdapter(selectedAdapter);
    }

    public void hideView() {
        // selected_view is set only once an album has been opened, so the check prevents a crash
        // while the album list is the only content ever shown.
        if (selected_view != null)
            selected_view.setVisibility(View.GONE);
    }
}
