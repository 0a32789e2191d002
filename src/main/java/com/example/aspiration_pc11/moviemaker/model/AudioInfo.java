/*
 * Holds one audio track's details. Every field has a setter, but only path, name and album id have
 * getters, so duration, createTime, album and artist are stored without being read here.
 */
package com.example.aspiration_pc11.moviemaker.model;

public class AudioInfo {
    /**
     * Stored by setDuration; this class has no getter for it.
     */
    private long duration;
    private String audioPath;
    private String createTime;
    private String audioName;
    private String album;
    private int albumId;
    private String artist;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
