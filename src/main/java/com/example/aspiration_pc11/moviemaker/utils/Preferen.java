/*
 * Wraps the private SharedPreferences file "moviemaker". Getters pass the caller's default
 * through, and getString defaults to "". Each put uses apply(), so the value is readable at once
 * while the disk write happens in the background.
 */
package com.example.aspiration_pc11.moviemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferen {
    private final SharedPreferences preferences;

    public Preferen(Context context) {
        preferences = context.getSharedPreferences("moviemaker", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
