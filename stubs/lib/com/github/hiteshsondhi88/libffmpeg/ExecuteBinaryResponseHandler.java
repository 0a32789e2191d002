// Stand-in for the libffmpeg wrapper (whose served build carries only Android binaries), handing on to Debian's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

/** Adapter for FFmpeg.execute callbacks (all run on the main thread); override what you need. */
public class ExecuteBinaryResponseHandler {
    public void onStart() {}
    /** One line of ffmpeg output (stdout and stderr merged; lines end at CR or LF). */
    public void onProgress(String message) {}
    /** The whole output, when ffmpeg exited with code 0. */
    public void onSuccess(String message) {}
    /** The whole output, when ffmpeg exited with a non-zero code or could not be run. */
    public void onFailure(String message) {}
    public void onFinish() {}
}
