/*
 * Offers a fixed set of four frame drawables, "none" first. A row is highlighted when its drawable
 * id equals the activity's current frame, or when it is "none" and the frame is -1. A tap stores
 * the drawable id through activity.setFrame and rebinds every row.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;

/**
 * The frames to lay over the video, "none" first. A tap sets it on the preview.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    private PreviewActivity activity;
    /**
     * The array order is the display order; index 0 is the "none" entry.
     */
    private int[] frames = {R.drawable.none, R.drawable.frame_red, R.drawable.frame_blue, R.drawable.frame_yellow};

    public FrameAdapter(PreviewActivity activity) {
        this.activity = activity;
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int frame = frames[position];
        holder.ivThumb.setImageResource(frame);
        // With getFrame() at -1 the "none" row is highlighted; after "none" is tapped, the frame
        // holds R.drawable.none, which the first check matches.
        boolean selected = frame == activity.getFrame() || (frame == R.drawable.none && activity.getFrame() == -1);
        holder.itemView.setBackgroundResource(selected ? R.color.selected_effect : R.color.transparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setFrame(frame);
                // Every row is rebound so the previously highlighted row is cleared.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }
}
