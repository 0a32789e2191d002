package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.Interfaces.SingleCallback;
import com.example.aspiration_pc11.moviemaker.R;

import java.util.ArrayList;

/**
 * The emoji images of assets/emoji. A tap calls back with its position.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> emojiList;
    private SingleCallback<Boolean, Integer, Integer> singleCallback;

    public EmojiAdapter(Context context, ArrayList<String> emojiList) {
        this.context = context;
        this.emojiList = emojiList;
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
        // row_image is also inflated by other adapters with their own sizes; here the width is
        // forced to MATCH_PARENT so each emoji fills the width its list gives it.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(Uri.parse("file:///android_asset/emoji/" + emojiList.get(position))).into(holder.ivThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleCallback != null) {
                    // The same position fills both Integer slots; taps made before
                    // setItemClickCallback is called do nothing.
                    singleCallback.onSingleCallback(true, position, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    public void setItemClickCallback(SingleCallback<Boolean, Integer, Integer> singleCallback) {
        this.singleCallback = singleCallback;
    }
}
