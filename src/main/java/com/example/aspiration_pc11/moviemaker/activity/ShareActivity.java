/*
 * Plays the video whose path arrives in the "video_path" extra as soon as the screen opens. The
 * back button defers to onBackPressed. Sharing registers the file in the media store to get a
 * content uri, then offers an ACTION_SEND chooser for it.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import com.example.aspiration_pc11.moviemaker.R;

/**
 * Plays the made video (the "video_path" extra) and shares it.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Final so that the share click handler can capture it.
        final String videoPath = getIntent().getStringExtra("video_path");
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is shared through the media store, which gives it a content uri.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, videoPath);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // Every tap inserts another media-store row for the same path.
                Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen receiving app read the content uri it is given.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share video"));
            }
        });
    }
}
