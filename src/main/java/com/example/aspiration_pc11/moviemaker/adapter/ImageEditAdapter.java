/*
 * Shows MyApplication's selected images in their current order. swap exchanges two entries in that
 * shared list and animates the move, so the new order is seen everywhere the list is read. Each
 * thumbnail is cropped or shown whole depending on Constants.IS_SCALE.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import java.util.Collections;

/**
 * The picked images in their order; thumbnails are cropped (square) or whole (original) by
 * Constants.IS_SCALE.
 */
public class ImageEditAdapter extends RecyclerView.Adapter<ImageEditAdapter.ViewHolder> {
    private Context context;
    private MyApplication application;
    /**
     * 0 until setLayoutParams is called; rows take this size when they are inflated.
     */
    private int thumbnailSize;

    public ImageEditAdapter(Context context) {
        this.context = context;
        application = MyApplication.getInstance();
    }

    public void setLayoutParams(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    /**
     * Collections.swap exchanges only the two given entries: from 1 to 2 on [A, B, C] gives [A, C,
     * B].
     */
    public void swap(int from, int to) {
        Collections.swap(application.getSelectedImages(), from, to);
        notifyItemMoved(from, to);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;

        public ViewHolder(View v) {
            super(v);
            ivThumb = v.findViewById(R.id.ivThumb);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
        view.getLayoutParams().width = thumbnailSize;
        view.getLayoutParams().height = thumbnailSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Set again on every bind because holders are recycled: true fills the square by cropping,
        // false fits the whole image inside it.
        holder.ivThumb.setScaleType(Constants.IS_SCALE ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(application.getSelectedImages().get(position).imagePath).into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return application.getSelectedImages().size();
    }
}
