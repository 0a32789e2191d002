/*
 * Receives render progress for image frames and for video frames, then the output file's path when
 * the render ends.
 */
package com.example.aspiration_pc11.moviemaker.Interfaces;

public interface OnProgressReceiver {
    void onImageProgressFrameUpdate(float progress);

    void onVideoProgressFrameUpdate(float progress);

    void onProgressFinish(String outputFile);
}
