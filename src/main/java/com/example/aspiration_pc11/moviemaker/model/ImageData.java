/*
 * One picture: its file path and album name, public fields that callers set directly.
 */
package com.example.aspiration_pc11.moviemaker.model;

public class ImageData {
    public String imagePath;
    public String folderName;
}
