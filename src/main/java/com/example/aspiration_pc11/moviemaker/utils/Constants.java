package com.example.aspiration_pc11.moviemaker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.aspiration_pc11.moviemaker.model.Apps;
import com.example.aspiration_pc11.moviemaker.model.TradingApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Constants {
    /**
     * The app folder on storage and its temp folders, set by MyApplication when it starts.
     */
    public static File APP_DIRECTORY;
    public static File TEMP_DIRECTORY;
    public static File TEMP_DIRECTORY_AUDIO;
    public static File stickerFile;

    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";
    /**
     * True: pictures are cropped to fill (square); false: shown whole (original).
     */
    public static boolean IS_SCALE = true;
    public static boolean is_sticker_applied = false;

    // preference keys
    public static final String showrate = "showrate";
    public static final String Priority = "Priority";
    public static final String showAdsDialog = "showAdsDialog";
    public static final String extraparameter = "extraparameter";
    public static final String forcetotap = "forcetotap";
    public static final String isRated = "isRated";

    /**
     * Every server URL starts from this base; the "moviemaker.server" setting points it elsewhere.
     */
    public static final String BASE_URL = System.getProperty("moviemaker.server", "http://apps.example/");
    public static final String adsManageUrl = BASE_URL + "AdsManage/";
    public static final String tradingAppUrl = BASE_URL + "TradingApp/";
    public static final String halfUrl = BASE_URL + "TradingApp/thumbnail/";
    public static final String moreAppUrl = BASE_URL + "MoreApp/";

    public static ArrayList<TradingApp> tradingAppArrayList = new ArrayList<>();
    public static ArrayList<Apps> appsArrayList = new ArrayList<>();

    /**
     * An index below n.
     */
    public static int getRandomNumber(int n) {
        return new Random().nextInt(n);
    }

    /**
     * Opens this app's store page.
     */
    public static void toGooglePlay(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
}
