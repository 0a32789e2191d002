/*
 * Shows the pictures of the album whose id MyApplication holds, looked up again on every bind and
 * every count. A different album therefore needs only a notify, not a new adapter. Each row shows
 * how many entries of the app-wide selection share its path. A tap appends a new copy of the
 * picture to that selection, rebinds the row and passes the copy to the listener.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.Interfaces.OnItemClickListner;
import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.model.ImageData;

import java.util.ArrayList;

/**
 * The pictures of the selected album. A tap adds the picture to the app-wide selection; a
 * picture that is picked shows how many times it is.
 */
public class ImageByAlbumAdapter extends RecyclerView.Adapter<ImageByAlbumAdapter.ViewHolder> {
    private Context context;
    private MyApplication application;
    private OnItemClickListner<Object> clickListner;
    /**
     * 0 until setLayoutParams is called; it must be set before rows are created, because holders
     * that already exist keep the size they were inflated with.
     */
    private int thumbnailSize;

    public ImageByAlbumAdapter(Context context) {
        this.context = context;
        application = MyApplication.getInstance();
    }

    public void setLayoutParams(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvCount;

        public ViewHolder(View v) {
            super(v);
            ivThumb = v.findViewById(R.id.ivThumb);
            tvCount = v.findViewById(R.id.tvCount);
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
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Read through getImages every time, so the selected album id decides what each position
        // means.
        final ImageData data = getImages().get(position);
        Glide.with(context).load(data.imagePath).into(holder.ivThumb);
        int count = 0;
        // Compared by path, so picking one picture three times shows "3" on its row.
        for (ImageData selected : application.getSelectedImages()) {
            if (selected.imagePath.equals(data.imagePath)) count++;
        }
        // The badge is hidden while the count is 0.
        holder.tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.tvCount.setText(String.valueOf(count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object per tap keeps the entries distinct, so one entry of a picture
                // picked twice can be reordered or removed on its own.
                ImageData picked = new ImageData();
                picked.imagePath = data.imagePath;
                picked.folderName = data.folderName;
                application.addSelectedImage(picked);
                // Only this row's count changes, so only this row is rebound.
                notifyItemChanged(position);
                if (clickListner != null) {
                    clickListner.onItemClick(v, picked);
                }
            }
        });
    }

    private ArrayList<ImageData> getImages() {
        return application.getImageByAlbum(application.getSelectedFolderId());
    }

    @Override
    public int getItemCount() {
        return getImages().size();
    }

    public void setOnItemClickListner(OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }
}
