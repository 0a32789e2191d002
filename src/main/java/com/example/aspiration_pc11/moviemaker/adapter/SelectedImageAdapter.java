/*
 * Shows thumbnails of the currently selected images, reading the shared selected list from
 * MyApplication.myApplication on every count, bind and lookup instead of keeping its own copy.
 * Positions past the end of that list count as a separate view type and are left invisible unless
 * isExpanded is set. When the list is empty, counting also asks the ImageList screen to hide its
 * view, if that screen exists.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.Interfaces.OnItemClickListner;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.activity.ImageList;
import com.example.aspiration_pc11.moviemaker.model.ImageData;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {
    Context context;
    private OnItemClickListner<Object> clickListner;
    public boolean isExpanded = false;
    public boolean isFromPreview = false;

    public SelectedImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Forwards to the listener only when one was set with setOnItemClickListner; otherwise the
     * click is dropped.
     */
    public void onItemClick(View view, Object obj) {
        if (clickListner != null) {
            clickListner.onItemClick(view, obj);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        View parent;

        public ViewHolder(View v) {
            super(v);
            parent = v;
            ivThumb = v.findViewById(R.id.ivThumb);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_image_display, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // Type 1 marks a slot beyond the selected list: the row keeps its space but shows nothing,
        // and no thumbnail is loaded.
        if (viewType == 1) {
            holder.parent.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.parent.setVisibility(View.VISIBLE);
        }

        ImageData data = getItem(position);

        // dontAnimate stops Glide from fading in the thumbnail, so a rebound row shows its image
        // at once.
        Glide.with(context).load(data.imagePath).dontAnimate().into(holder.ivThumb);

    }

    public ImageData getItem(int position) {
        ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();
        // An out-of-range position yields an empty ImageData instead of throwing, for example
        // position 4 when 4 images are selected.
        if (list.size() <= position)
            return new ImageData();

        return list.get(position);
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();
        // RecyclerView queries the count often, so hideView may run many times while the selection
        // stays empty.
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
        // With isExpanded false and 5 selected images, position 5 returns 1; with isExpanded true,
        // every position returns 0.
        if(!isExpanded){
            if (position >= MyApplication.myApplication.getSelectedImages().size()) {
                return 1;
            }
        }
        return 0;
    }
}
