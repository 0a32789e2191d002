/*
 * Base screen with shared helpers: custom fonts from assets, recursive delete and copy of files
 * and folders under a temp area, track-time formatting, media-store audio queries, and network
 * calls that set up ads. The onCreate method stores the preference store, the cached typeface and
 * the static instance, and the font and ad code reads them afterwards. getPrivateAdsDialog fetches
 * ad settings on a worker thread and writes them to Preferen. Back on the main thread it picks an
 * ad loader and calls getAppList. That request's handler parses the app list, may show adsDialog,
 * and then sets the visibility of the button that adsDialog stored in a field.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.ExitAppModel.Exitmodel;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.model.Apps;
import com.example.aspiration_pc11.moviemaker.model.AudioInfo;
import com.example.aspiration_pc11.moviemaker.model.TradingApp;
import com.example.aspiration_pc11.moviemaker.network.AdsClassnewOne;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.example.aspiration_pc11.moviemaker.utils.Preferen;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most helpers are instance methods that need this activity's assets, preferences or content
 * resolver. The copy, directory, time and folder utilities are static and need no activity.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private Typeface typeface;
    private Preferen preferenc;
    /**
     * Set in onCreate, so it holds the instance created most recently; each new instance replaces
     * the earlier one.
     */
    public static BaseActivity baseActivity;
    public static String URL;
    /**
     * Assigned in adsDialog from the dialog's layout, so the trading-app handler can change its
     * visibility after the dialog is built.
     */
    TextView btnNoThanks;
    public static ArrayList<Exitmodel> exitmodelArrayList = new ArrayList<>();
    public static int rateAppFlag = 0;
    /**
     * A new client is created on every getAppList call and replaces the previous one.
     */
    AsyncHttpClient client;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity=this;
        // Must exist before any network callback runs, because both background tasks read and
        // write ad settings through it.
        preferenc = new Preferen(this);
        // Cached once here and applied by setMyFont; setCustomFont does not use this field.
        typeface = Typeface.createFromAsset(getAssets(), "Exo2-Bold.otf");
    }

    /**
     * Loads a new Typeface from assets on every call instead of returning the cached field.
     */
    public Typeface setCustomFont() {
        return Typeface.createFromAsset(getAssets(), "Exo2-Bold.otf");
    }

    public Typeface setSemiBoldFont() {
        return Typeface.createFromAsset(getAssets(), "Exo2-SemiBold.otf");
    }

    @Override
    public boolean deleteFile(String deletePath) {
        boolean deleted = false;
        try {
            File file = new File(deletePath);
            // A folder's contents go first: File.delete leaves a folder that still holds files.
            File[] children = file.listFiles();
            // listFiles returns null for a plain file or an unreadable path, so a file skips the
            // loop and is deleted directly.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
            deleted = file.delete();
            Log.e(TAG, "deleteFile: " + deletePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * getImageDirectory creates the folder when it is missing, so a theme with no folder has one
     * created and then removed.
     */
    public boolean deleteThemeDir(String theme) {
        return deleteFile(getImageDirectory(theme).getAbsolutePath());
    }

    /**
     * Returns a folder named type under Constants.TEMP_DIRECTORY. The mkdirs result is ignored, so
     * the File comes back even when creation fails.
     */
    public static File getImageDirectory(String type) {
        File imagesDir = new File(Constants.TEMP_DIRECTORY, type);
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }
        return imagesDir;
    }

    /**
     * Starts one thread per top-level entry, so the deletions run in parallel. The method returns
     * before they finish, and TEMP_DIRECTORY itself is kept.
     */
    public void deleteTempDir() {
        for (final File child : Constants.TEMP_DIRECTORY.listFiles()) {
            new Thread() {
                public void run() {
                    deleteFile(child.getAbsolutePath());
                }
            }.start();
        }
    }

    /**
     * Walks the view tree depth first and sets the cached typeface on every TextView, including
     * subclasses such as Button. onCreate must have run first.
     */
    public void setMyFont(ViewGroup viewGroup) {

        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    /**
     * Scales to widthLimit and keeps the aspect ratio. For example, 2000x1500 with a limit of 1000
     * gives height 1000*1500/2000 = 750. A file that cannot be decoded returns null.
     */
    public Bitmap decodeFile(String mCurrentPhotoPath, float widthLimit) {
        Bitmap myBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
        if (myBitmap != null) {
            myBitmap = Bitmap.createScaledBitmap(myBitmap,
                    (int) widthLimit,
                    (int) ((widthLimit * myBitmap.getHeight()) / myBitmap.getWidth()),
                    true);
        }
        return myBitmap;
    }

    /**
     * Copies the file to "audio.mp3" in the same folder whatever its extension, deletes the
     * original, and swaps its media-store row. For example, /x/song.wav becomes /x/audio.mp3. The
     * dot check uses the whole absolute path, so a dot in a folder name also passes it.
     */
    public void renameFile(String filePath) {
        File f = new File(filePath);
        String directory = f.getParent();
        int extIndex = f.getAbsolutePath().lastIndexOf(".");
        String ext = extIndex >= 0 ? f.getAbsolutePath().substring(extIndex) : null;
        if (ext != null) {
            File to = new File(directory + "/audio" + ".mp3");
            try {
                File copiedFile = copyFile(f, to);
                // copyFile throws on failure, so the delete and the media-store changes happen
                // only after a successful copy.
                if (copiedFile.exists()) {
                    f.delete();
                    // The row for the old path is deleted before the new path is inserted, so the
                    // store no longer lists the removed file.
                    String where = MediaStore.Audio.Media.DATA + "=?";
                    getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, new String[]{f.getPath()});
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA, to.getPath());
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio");
                    values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis());
                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    //list the files of an assets folder
    public ArrayList<String> getAssertFile(String path) {
        // Returns every entry name in the asset folder. It returns null both when the folder is
        // empty and on an I/O error, so callers must check for null.
        AssetManager am = this.getAssets();
        String[] files = null;
        try {
            files = am.list(path);
            if (files.length == 0) {
                return null;
            }

            ArrayList<String> assetList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                assetList.add(files[i]);
            }
            return assetList;
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return null;
    }

    //list the font files of an assets folder
    public ArrayList<String> getAllFont(String path) {
        // Same logic as getAssertFile. Every entry is listed with no filter by type, and null
        // means an empty folder or an I/O error.
        AssetManager am = this.getAssets();
        String[] files = null;
        try {
            files = am.list(path);
            if (files.length == 0) {
                return null;
            }

            ArrayList<String> fontsList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                fontsList.add(files[i]);
            }
            return fontsList;
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return null;
    }

    /**
     * The meaning of destination depends on the source. For a folder, destination is the parent
     * that receives a new folder of the same name. For a file, it is the target file path.
     * copyFile(/a/dir, /b) creates /b/dir, copies /a/dir/x.txt to /b/dir/x.txt and creates
     * /b/dir/sub for a subfolder. Every failure is rethrown as "Error copying <name>", and the
     * inner message is lost.
     */
    public static File copyFile(File source, File destination) throws Exception {
        try {
            if (source.isDirectory()) {
                // Copying a folder onto its own path fails at once; the catch below rewraps this.
                if (source.getPath().equals(destination.getPath())) {
                    throw new Exception();
                }
                File newDirectory = createDirectory(destination, source.getName());
                for (File child : source.listFiles()) {
                    // A file goes to a file of its own name in the new folder; a folder makes its
                    // own folder there.
                    copyFile(child, child.isDirectory() ? newDirectory : new File(newDirectory, child.getName()));
                }
                return newDirectory;
            } else {
                // Creates an empty target file first. The output stream then writes into it from
                // the start.
                destination.createNewFile();
                // try-with-resources closes both channels even when the transfer throws.
                try (FileChannel inputChannel = new FileInputStream(source).getChannel();
                     FileChannel outputChannel = new FileOutputStream(destination).getChannel()) {
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                }
                return destination;
            }
        } catch (Exception e) {
            throw new Exception(String.format("Error copying %s", source.getName()));
        }
    }

    /**
     * mkdirs returns true only when it creates the folder. A folder that already exists raises
     * "already exists", so copying into a target that already holds a folder of that name fails.
     */
    public static File createDirectory(File parent, String name) throws Exception {
        File destination = new File(parent, name);
        if (destination.mkdirs()) {
            return destination;
        } else if (destination.exists()) {
            throw new Exception(String.format("%s already exists", name));
        } else {
            throw new Exception(String.format("Error creating %s", name));
        }
    }

    /**
     * With millis 65000, minutes is 1 and seconds is 5, giving "01:05" when isGroup is true and
     * "1:05" when it is false. Minutes are not capped, so 3723000 ms gives "62:03".
     */
    public static String getTimeForTrackFormat(int millis, boolean isGroup) {
        StringBuilder timeBuilder = new StringBuilder();
        int minutes = millis / (1000 * 60);
        int seconds = (millis - (minutes * 1000 * 60)) / 1000;
        if (isGroup && minutes < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minutes).append(":");
        if (seconds < 10) {
            timeBuilder.append("0").append(seconds);
        } else {
            timeBuilder.append(seconds);
        }
        String currentDuration = timeBuilder.toString();
        Log.e(TAG, "getTimeForTrackFormat: " + currentDuration);
        return currentDuration;
    }


    /**
     * Gives zero-padded hours, minutes and seconds. For example, 3723000 ms gives "01:02:03".
     * Hours wrap at 24, so 25 hours prints as "01:00:00".
     */
    public String getTotalTime(int duration) {
        String hms = null;
        try {
            long hours = TimeUnit.MILLISECONDS.toHours(duration) % 24;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

            hms = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hms;
    }

    /**
     * Returns the last path segment. A null path makes new File throw NullPointerException; it is
     * caught and null is returned.
     */
    public static String getFileName(String path) {
        String name = null;
        try {
            File file = new File(path);
            name = file.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Both branches return the same path under external storage. The mkdirs result is ignored, so
     * the path is returned even when creation fails.
     */
    public static String makeAppFolder(String folderName){
        String filePath;
        File ppath = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if (!ppath.exists()) {
            ppath.mkdirs();
            filePath = ppath.getPath();
        }
        else
            filePath = new File(Environment.getExternalStorageDirectory() + "/" + folderName).getPath();
        return  filePath;
    }

    /**
     * Same as makeAppFolder, but relative to localPath instead of external storage.
     */
    public static String  makeSubAppFolder(String localPath,String folderName){
        String filePath;
        File ppath = new File(localPath + "/" + folderName);
        if (!ppath.exists()) {
            ppath.mkdirs();
            filePath = ppath.getPath();
        }
        else
            filePath = new File(localPath + "/" + folderName).getPath();
        return  filePath;
    }


    /**
     * Each row with a duration of 0, or whose file no longer exists on disk, is skipped. An
     * exception ends the scan and returns the songs collected so far. The cursor is closed in
     * finally on every path.
     */
    public ArrayList<AudioInfo> getAllAudioFiles() {
        ArrayList<AudioInfo> songList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getContentResolver();
            String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST};
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AudioInfo audioInfo = new AudioInfo();
                    if (cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) != 0) {
                        audioInfo.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        audioInfo.setAudioPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        audioInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
                        audioInfo.setAudioName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                        audioInfo.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                        audioInfo.setAlbumId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                        audioInfo.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                        String path = audioInfo.getAudioPath();
                        if (new File(path).exists()) {
                            songList.add(audioInfo);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return songList;
    }

    /**
     * getActiveNetworkInfo is null when no network is active. A connection that is still being set
     * up also counts as online, so a request made after a true result can still fail.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


    /**
     * POSTs empty params to tradingAppUrl plus the package name plus ".json", with a 20 second
     * timeout. The reply goes to getAppResponseHandler. When offline, only a toast is shown.
     */
    public void getAppList() {
        if (isOnline(this)) {
            RequestParams params = new RequestParams();
            client = new AsyncHttpClient();
            client.setTimeout(20000);
            client.post(Constants.tradingAppUrl + getPackageName()+".json", params, new getAppResponseHandler());

        } else {
            Toast.makeText(this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
        }
    }

    public class getAppResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                String responseData = new String(response);
                // tradingAppArrayList is replaced with a one-element list on each reply.
                // Constants.appsArrayList is added to here and is not reset.
                Constants.tradingAppArrayList = new ArrayList<>();

                Constants.tradingAppArrayList.add(new Gson().fromJson(responseData, TradingApp.class));

                // Only apps whose is_popup_app is 1 are kept for the popup.
                for (int i = 0; i < Constants.tradingAppArrayList.get(0).getApps().size(); i++) {
                    if (Constants.tradingAppArrayList.get(0).getApps().get(i).getIs_popup_app() == 1) {
                        Constants.appsArrayList.add(Constants.tradingAppArrayList.get(0).getApps().get(i));
                    }
                }
                // showAdsDialog is written by getPrivateAdsDialog. A value of 1 shows one popup
                // app chosen through Constants.getRandomNumber. Any exception in parsing or in
                // these steps is logged and ends the handler.
                if (preferenc.getInt(Constants.showAdsDialog, 0) == 1) {
                    adsDialog(Constants.appsArrayList.get(Constants.getRandomNumber(Constants.appsArrayList.size())));
                }

                // The dialog cannot be cancelled. With forcetotap set to 1 the No Thanks button is
                // hidden, so btnFree and mainView are the only ways to close it, and both go to
                // Constants.toGooglePlay.
                if(preferenc.getInt(Constants.forcetotap, 0) == 1){
                    btnNoThanks.setVisibility(View.GONE);
                }else{
                    btnNoThanks.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.e(TAG,"onSuccess: " + ex.getMessage());
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
            Log.e(TAG, "onFailure 2: " + throwable.getMessage());
        }
    }

    /**
     * Builds a full-width, transparent, non-cancelable dialog from the ads_dialog layout. It fills
     * the dialog from app and loads the thumbnail with Glide from Constants.halfUrl plus the app's
     * thumbnail path.
     */
    public void adsDialog(final Apps app) {
        LinearLayout mainView;
        Log.e(TAG, "adsDialog: ");
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnFree = dialog.findViewById(R.id.btnFree);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        RatingBar ratingbar = dialog.findViewById(R.id.ratingbar);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = dialog.findViewById(R.id.btnInstall);
        // Kept in the field, not a local, so the handler can hide or show this button after the
        // dialog is displayed.
        btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        mainView= dialog.findViewById(R.id.mainView);

        Glide.with(this).load(Constants.halfUrl + app.getThumbnail()).into(imgLogo);
        txtTitle.setText(app.getTitle());
        txtDescription.setText(app.getMessage());

        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls Constants.toGooglePlay and then dismisses the dialog; mainView below does
                // the same, so a tap anywhere on the main area acts like btnFree.
                Constants.toGooglePlay(BaseActivity.this);
                dialog.dismiss();
            }
        });

      mainView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Constants.toGooglePlay(BaseActivity.this);
              dialog.dismiss();
          }
      });

        // The only way out of this dialog that skips Constants.toGooglePlay.
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The local btnNoThanks hides the field of the same name, so this dialog does not touch the
     * ads dialog's button.
     */
    public void rateDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.rateapp_dialog);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        RatingBar ratingbar = dialog.findViewById(R.id.ratingbar);
        Button btn5Stare = dialog.findViewById(R.id.btn5StareRate);
        Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);

        ratingbar.setNumStars(5);

        btn5Stare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rating stores isRated as 1 and "onetime" as true. No Thanks only dismisses the
                // dialog and stores nothing.
                Constants.toGooglePlay(BaseActivity.this);
                preferenc.putInt(Constants.isRated, 1);
                preferenc.putBoolean("onetime", true);
                dialog.dismiss();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Each callback only logs the placement and its state or error; nothing else reacts to these
     * events.
     */
    public class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.e(TAG, "onUnityAdsReady: " + placementId);
            Log.e(TAG, "onUnityAdsReady: " + UnityAds.isReady(placementId));
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.e(TAG, "onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.e(TAG, "onUnityAdsFinish: " + placementId);
            Log.e(TAG, "onUnityAdsFinish: " + finishState);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.e(TAG, "onUnityAdsError: " + s);
            Log.e(TAG, "onUnityAdsError: " + unityAdsError.toString());
        }
    }

    /**
     * doInBackground runs on a worker thread. onPostExecute then runs on the main thread, where it
     * is safe to start ad loading and the next network call.
     */
    public class getPrivateAdsDialog extends AsyncTask<String, Void, Void> {

        HttpClient httpClient = new DefaultHttpClient();
        String content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... arg0) {
            try {
                // The URL is Constants.adsManageUrl plus the package name. BasicResponseHandler
                // raises an exception for a status outside the success range, and that exception
                // leaves the stored settings unchanged.
                HttpGet httpget = new HttpGet(Constants.adsManageUrl + getPackageName());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                content = httpClient.execute(httpget, responseHandler);

                try {
                    JSONArray jsonArray = new JSONArray(content);
                    // Every element writes the same five keys, so with several objects the last
                    // one wins.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // getInt throws JSONException for a missing key. Keys already written for
                        // that object stay, and the loop ends.
                        preferenc.putInt(Constants.showrate, object.getInt("showrate"));
                        preferenc.putInt(Constants.Priority, object.getInt("adspriority"));
                        preferenc.putInt(Constants.showAdsDialog, object.getInt("showpopup"));
                        preferenc.putInt(Constants.extraparameter, object.getInt("extraparameter"));
                        preferenc.putInt(Constants.forcetotap, object.getInt("forcetotap"));

                        Log.e(TAG, "getAdsManageData: Priority: " + preferenc.getInt(Constants.Priority, 0)+"  showrate: "+ preferenc.getInt(Constants.showrate, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // extraparameter 0 or 2 loads the fb ads and 1 loads the google ads; any other value
            // loads neither. With nothing stored, the default 0 picks fb.
            if (preferenc.getInt(Constants.extraparameter, 0) == 0) {
                AdsClassnewOne.loadfb(BaseActivity.this);
            } else if(preferenc.getInt(Constants.extraparameter, 0) == 1){
                AdsClassnewOne.loadgoogle(BaseActivity.this);
            }else if(preferenc.getInt(Constants.extraparameter, 0) == 2){
                AdsClassnewOne.loadfb(BaseActivity.this);
            }
            // Runs only after the settings above are stored, so the trading-app handler reads the
            // showAdsDialog and forcetotap values just fetched.
            getAppList();
        }
    }

}
