// Stand-in for the libffmpeg wrapper (whose served build carries only Android binaries), handing on to Debian's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown by FFmpeg.loadBinary when no ffmpeg binary exists on this machine at all. */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) { super(message); }
}
