// Stand-in for the libffmpeg wrapper (whose served build carries only Android binaries), handing on to Debian's ffmpeg.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown by FFmpeg.execute while an earlier command is still running. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) { super(message); }
}
