package com.example.aspiration_pc11.moviemaker.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Media time helpers: track durations and ffmpeg time stamps. */
public final class VideoControl {

    private static final Pattern STAMP = Pattern.compile("\\s*(\\d+):(\\d{1,2}):(\\d{1,2}(?:\\.\\d+)?)\\s*");

    private VideoControl() {}

    /** The duration of the media at uri in ms, or 0 if it cannot be opened. */
    public static long getDuration(Context context, Uri uri) {
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(context, uri);
            return player == null ? 0 : Math.max(0, player.getDuration());
        } catch (Exception e) {
            return 0;
        } finally {
            if (player != null) player.release();
        }
    }

    /** Parses ffmpeg's "hh:mm:ss.xx" (e.g. "00:01:02.50" gives 62500) into ms; a malformed stamp gives 0. */
    public static long progressDurationInMs(String hhmmssxx) {
        if (hhmmssxx == null) return 0;
        Matcher m = STAMP.matcher(hhmmssxx);
        if (!m.matches()) return 0;
        try {
            long h = Long.parseLong(m.group(1)), min = Long.parseLong(m.group(2));
            double s = Double.parseDouble(m.group(3));
            if (min >= 60 || s >= 60) return 0;
            return (h * 3600 + min * 60) * 1000 + Math.round(s * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
