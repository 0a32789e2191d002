// Stand-in for the libffmpeg wrapper (whose served build carries only Android binaries), handing on to Debian's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

/** Adapter for FFmpeg.loadBinary callbacks (all run on the main thread); override what you need. */
public class LoadBinaryResponseHandler {
    public void onStart() {}
    public void onSuccess() {}
    public void onFailure() {}
    public void onFinish() {}
}
