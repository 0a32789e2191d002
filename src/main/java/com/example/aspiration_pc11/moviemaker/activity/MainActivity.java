/*
 * Builds the home screen, asks for storage read and write permission, and opens ImageList from the
 * create button. It starts the getPrivateAdsDialog task, then fetches a JSON list of apps, parses
 * it with Gson and shows it in the recycler view through MoreAppAdapter.
 */
package com.example.aspiration_pc11.moviemaker.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.adapter.MoreAppAdapter;
import com.example.aspiration_pc11.moviemaker.model.MoreAppName;
import com.example.aspiration_pc11.moviemaker.utils.Constants;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;

import cz.msebera.android.httpclient.Header;

/**
 * The home screen: a way into making a movie, the server's settings and promo apps, and the
 * server's list of more apps.
 */
public class MainActivity extends BaseActivity {
    RecyclerView moreAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMyFont(findViewById(android.R.id.content));
        // Request code 1; the create button stays usable whether or not the permissions are
        // granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ImageList.class));
            }
        });
        moreAppList = findViewById(R.id.more_app_list);
        moreAppList.setLayoutManager(new LinearLayoutManager(this));
        new getPrivateAdsDialog().execute();
        // The URL is the base plus this app's package name plus ".json": for a package
        // com.example.app it fetches moreAppUrl + "com.example.app.json".
        new AsyncHttpClient().get(Constants.moreAppUrl + getPackageName() + ".json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The bytes are decoded with the platform's default charset and must form a JSON
                // array whose objects carry name, icon and appID.
                MoreAppName[] apps = new Gson().fromJson(new String(response), MoreAppName[].class);
                // Arrays.asList gives a fixed-size view, so it is wrapped in an ArrayList before
                // being handed to the adapter.
                moreAppList.setAdapter(new MoreAppAdapter(MainActivity.this, new ArrayList<>(Arrays.asList(apps))));
            }

            // On failure the list gets no adapter and stays empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            }
        });
    }
}
