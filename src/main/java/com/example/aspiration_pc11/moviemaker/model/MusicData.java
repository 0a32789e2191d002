/*
 * A music track as a plain holder of its file path, duration and title.
 */
package com.example.aspiration_pc11.moviemaker.model;

public class MusicData {
    public String track_data;
    public long track_duration;
    public String track_Title;
}
