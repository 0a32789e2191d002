/*
 * Lists the device's albums. The constructor rescans the media store through MyApplication and
 * takes a snapshot of the album ids. Each row reads that album's images for its name, count and a
 * Glide thumbnail of the first image. A tap stores the album id in MyApplication, which is where
 * ImageByAlbumAdapter reads it, and then tells the listener.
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
 * The device's albums, one row each with its first picture, its name and its count. A tap makes
 * it the album whose pictures ImageByAlbumAdapter shows.
 */
public class AlbumAdapterById extends RecyclerView.Adapter<AlbumAdapterById.ViewHolder> {
    private Context context;
    private MyApplication application;
    private ArrayList<String> folderIds;
    /**
     * Optional; when it is null, a tap only changes the selected album.
     */
    private OnItemClickListner<Object> clickListner;

    public AlbumAdapterById(Context context) {
        this.context = context;
        application = MyApplication.getInstance();
        // getFolderList has to fill the map before getAllFolder copies its keys. The id list is
        // not refreshed after construction.
        application.getFolderList();
        folderIds = application.getAllFolder();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView albumThumb;
        TextView albumName, albumCount;

        public ViewHolder(View v) {
            super(v);
            albumThumb = v.findViewById(R.id.album_thumb);
            albumName = v.findViewById(R.id.album_name);
            albumCount = v.findViewById(R.id.album_count);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String folderId = folderIds.get(position);
        ArrayList<ImageData> images = application.getImageByAlbum(folderId);
        // get(0) relies on every album holding at least one image, which getFolderList ensures by
        // adding a key only together with its first image.
        holder.albumName.setText(images.get(0).folderName);
        holder.albumCount.setText(String.valueOf(images.size()));
        Glide.with(context).load(images.get(0).imagePath).into(holder.albumThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs, so a listener that reads the selected album
                // already sees this id.
                application.setSelectedFolderId(folderId);
                if (clickListner != null) {
                    clickListner.onItemClick(v, folderId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderIds.size();
    }

    public void setOnItemClickListner(OnItemClickListner<Object> clickListner) {
        this.clickListner = clickListner;
    }
}
