/*
 * Lists audio tracks from a list of AudioInfo, showing each title in a bold asset font and its
 * album art cropped into a circle. Album art comes from the media store's album-art content URI,
 * keyed by the track's album id, and a music placeholder shows while it loads. A row tap is
 * reported through the SingleCallback set with setItemClickCallback, which receives true, the
 * tapped AudioInfo and its position.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.aspiration_pc11.moviemaker.Interfaces.SingleCallback;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.model.AudioInfo;

import java.util.ArrayList;

public class MyLibraryAdapter extends RecyclerView.Adapter<MyLibraryAdapter.AudioViewHolder> {
    private ArrayList<AudioInfo> audioLibraryListData;
    private Context context;
    private static final String TAG = "MyLibraryAdapter";
    /**
     * Set only through setItemClickCallback; row taps call it with no null check, so it must be
     * set before any row can be tapped.
     */
    private SingleCallback<Boolean, AudioInfo, Integer> mSingleCallback;
    private Typeface tf;


    public MyLibraryAdapter(Context context, ArrayList<AudioInfo> audioLibraryListData) {
        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
    }


    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout attributes on the root of library_select_row
        // are dropped and the row gets default layout params when it is added.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.library_select_row, null);
        // tf must be assigned before the holder is built, because the AudioViewHolder constructor
        // applies it to the title view; the font is reloaded for each new holder.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Bold.otf");
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {
        final AudioInfo info = audioLibraryListData.get(position);
        holder.audioTitle.setText(info.getAudioName());

        final Uri sArtWorkUri = Uri.parse("content://media/external/audio/albumart");
        final Uri albumArt = ContentUris.withAppendedId(sArtWorkUri, info.getAlbumId());
        Glide.with(context).load(albumArt).asBitmap().centerCrop()
                .placeholder(R.drawable.ic_music_unselected2)
                .into(new BitmapImageViewTarget(holder.audioAlbum) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.audioAlbum.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.audioItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound, not the holder's
                // current adapter position.
                mSingleCallback.onSingleCallback(true, audioLibraryListData.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioLibraryListData.size();
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView audioTitle;
        ImageView audioAlbum;
        View audioItemView;

        AudioViewHolder(View itemView) {
            super(itemView);
            audioItemView = itemView.findViewById(R.id.myaudio);
            audioTitle = itemView.findViewById(R.id.row_title);
            audioAlbum = itemView.findViewById(R.id.audio_album_thumb);
            // tf holds the font set in onCreateViewHolder just before this constructor runs.
            audioTitle.setTypeface(tf);
        }
    }

    /**
     * Takes a raw SingleCallback, so its generic arguments are not checked here; on taps it
     * receives a Boolean, an AudioInfo and an Integer.
     */
    public void setItemClickCallback(final SingleCallback singleCallback) {
        this.mSingleCallback = singleCallback;
    }
}
