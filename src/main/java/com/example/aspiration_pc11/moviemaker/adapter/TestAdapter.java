/*
 * Shows the selected images as a grid of thumbnails, each with a remove button, and uses the
 * shared selected list in MyApplication.myApplication as its only data source. Removing an image
 * updates that shared list, informs the click listener, refreshes the ImageList screen's album
 * adapter and count label when they exist, and redraws this grid. When isFromPreview is set, the
 * remove buttons are hidden once three or fewer images are selected.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.Interfaces.OnItemClickListner;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.activity.ImageList;
import com.example.aspiration_pc11.moviemaker.model.ImageData;

import java.util.ArrayList;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    Context context;
    private OnItemClickListner<Object> clickListner;
    public boolean isExpanded = false;
    public boolean isFromPreview = false;

    public TestAdapter(Context context) {
        this.context = context;
    }

    public void onItemClick(View view, Object obj) {
        if (clickListner != null) {
            clickListner.onItemClick(view, obj);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private ImageView ivRemove;
        View parent;

        public ViewHolder(View v) {
            super(v);
            parent = v;
            ivThumb = v.findViewById(R.id.ivThumb);
            ivRemove = v.findViewById(R.id.ivRemove);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_grid_selected_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        int viewType = getItemViewType(pos);
        if (viewType == 1) {
            holder.parent.setVisibility(View.INVISIBLE);
            return;
        }

        // Each bind refreshes the shared count label with the current selection size, if that
        // label exists.
        if (ImageList.image_count != null) {
            ImageList.image_count.setText(String.valueOf(MyApplication.myApplication.getSelectedImages().size()));

        }
        holder.parent.setVisibility(View.VISIBLE);
        final ImageData data = getItem(pos);

        Glide.with(context).load(data.imagePath).dontAnimate().into(holder.ivThumb);


        // The button state is chosen at bind time, so rows drawn before a removal keep their old
        // state until the grid is redrawn.
        if (hideRemoveBtn()) {
            holder.ivRemove.setVisibility(View.GONE);
        } else {
            holder.ivRemove.setVisibility(View.VISIBLE);
        }

        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.myApplication.getSelectedImages().indexOf(data);
                if (isFromPreview) {
                    // Records the lowest position touched from the preview, one before the removed
                    // image but never below 0: removing pos 4 sets min(min_pos, 3), and removing
                    // pos 0 sets min(min_pos, 0).
                    MyApplication.myApplication.min_pos = Math.min(MyApplication.myApplication.min_pos, Math.max(0, pos - 1));
                }
                // Removal uses the position captured at bind time; data still holds the removed
                // ImageData, and that is what the listener receives.
                MyApplication.myApplication.removeSelectedImage(pos);
                if (clickListner != null) {
                    clickListner.onItemClick(v, data);
                }

                // Checked after the removal, so in preview mode, removing one image from 4 leaves
                // 3 and shows the notice.
                if (hideRemoveBtn()) {
                    Toast.makeText(context, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                }

                // The album grid on the ImageList screen also reflects the selection, so it is
                // refreshed when it exists.
                if (ImageList.albumImagesAdapter != null) {
                    ImageList.albumImagesAdapter.notifyDataSetChanged();
                    TestAdapter.this.notifyDataSetChanged();
                }
                if (ImageList.image_count != null) {
                    ImageList.image_count.setText(String.valueOf(MyApplication.myApplication.getSelectedImages().size()));

                }
                TestAdapter.this.notifyDataSetChanged();
            }
        });

    }

    private boolean hideRemoveBtn() {

        // True only in preview mode with at most 3 images selected; outside preview mode the
        // remove button always shows.
        return MyApplication.myApplication.getSelectedImages().size() <= 3 && isFromPreview;

    }

    public ImageData getItem(int position) {
        ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();

        // Out-of-range positions return an empty ImageData instead of throwing.
        if (list.size() <= position) {
            return new ImageData();
        }

        return list.get(position);
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();

        // An empty selection asks the ImageList screen to hide its view, if that screen exists;
        // this runs on every count query.
        if (list.size() == 0) {
            if (ImageList.imageList != null) {
                ImageList.imageList.hideView();
            }
        }

        return list.size();
    }

    public void setOnItemClickListner(final OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Outside expanded mode, positions at or past the selection size return 1, which
        // onBindViewHolder shows as an invisible slot.
        if (!isExpanded) {
            if (position >= MyApplication.myApplication.getSelectedImages().size()) {
                return 1;
            }
        }
        return 0;
    }

}
