/*
 * Keeps the app's shared state in one instance, which onCreate stores in a static field that
 * getInstance returns. onCreate also sets the folders in Constants that other code writes into.
 * getFolderList rebuilds the album map from the media store, and getAllFolder and getImageByAlbum
 * read that map. The selected-image list is handed out as the live object, so adapters add to it,
 * swap in it and count in it directly. min_pos, isBreak and videoImages are public and are written
 * from outside, as the theme adapter does when it restarts a render.
 */
package com.example.aspiration_pc11.moviemaker.Other_Class;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.aspiration_pc11.moviemaker.Interfaces.OnProgressReceiver;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.activity.BaseActivity;
import com.example.aspiration_pc11.moviemaker.model.ImageData;
import com.example.aspiration_pc11.moviemaker.model.MusicData;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * App-wide state: the picked images, the device's albums, the theme, frame, speed and music of the
 * slideshow, the rendered frames, and who hears the render progress.
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate and returned by getInstance.
     */
    public static MyApplication myApplication;
    public static int VIDEO_WIDTH;
    public static int VIDEO_HEIGHT;
    /**
     * Raised to stop a running render.
     */
    public static boolean isBreak = false;
    /**
     * Lowest position changed since the last render; Integer.MAX_VALUE when nothing changed.
     */
    public int min_pos = Integer.MAX_VALUE;
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;
    public THEMES selectedTheme = THEMES.Fade;
    /**
     * Paths of the rendered frames, in playing order.
     */
    public final ArrayList<String> videoImages = new ArrayList<>();
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    private final LinkedHashMap<String, ArrayList<ImageData>> allAlbum = new LinkedHashMap<>();
    private String selectedFolderId = "";
    private MusicData musicData;
    /**
     * -1 until setFrame is called.
     */
    private int frame = -1;
    private float second = 2f;
    private OnProgressReceiver onProgressReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // APP_DIRECTORY has to be set first because the two temp folders and stickerFile are built
        // inside it. mkdirs runs for .temp only, not for .temp_audio.
        Constants.APP_DIRECTORY = new File(BaseActivity.makeAppFolder(getString(R.string.app_name)));
        Constants.TEMP_DIRECTORY = new File(Constants.APP_DIRECTORY, ".temp");
        Constants.TEMP_DIRECTORY.mkdirs();
        Constants.TEMP_DIRECTORY_AUDIO = new File(Constants.APP_DIRECTORY, ".temp_audio");
        Constants.stickerFile = new File(Constants.TEMP_DIRECTORY, "sticker.png");
    }

    public static MyApplication getInstance() {
        return myApplication;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        // Duplicates are kept: picking one picture twice adds two entries, and ImageByAlbumAdapter
        // shows that count.
        selectedImages.add(imageData);
    }

    public void removeSelectedImage(int position) {
        // Removes by index, not by picture; an index outside 0..size-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        selectedImages.remove(position);
    }

    /**
     * Reads the device's pictures and groups them by album (bucket id), in the order found.
     */
    public void getFolderList() {
        // Cleared first because every AlbumAdapterById constructor calls this again; without it
        // each image would be appended once more on each call.
        allAlbum.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // query can return null; the map then stays empty and no albums are listed.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            ImageData imageData = new ImageData();
            imageData.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            imageData.folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            // A bucket id gets its list together with its first image, so each album holds at
            // least one image when this returns. LinkedHashMap keeps first-seen order: rows in
            // buckets A, B, A give the keys [A, B], with two images under A.
            if (!allAlbum.containsKey(folderId)) allAlbum.put(folderId, new ArrayList<ImageData>());
            allAlbum.get(folderId).add(imageData);
        }
        cursor.close();
    }

    public ArrayList<String> getAllFolder() {
        // A copy of the keys, so a later getFolderList does not change a list a caller already
        // holds.
        return new ArrayList<>(allAlbum.keySet());
    }

    public ArrayList<ImageData> getImageByAlbum(String folderId) {
        ArrayList<ImageData> images = allAlbum.get(folderId);
        // An id that is not in the map gives a new empty list instead of null, so callers can use
        // size() without a null check.
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    public String getCurrentTheme() {
        // The enum constant's name, such as "Jalousie_BT"; TestMovieThemeAdapter passes it to the
        // render service as the "selected_theme" extra.
        return selectedTheme.toString();
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }
}
