/*
 * Shows a list of other apps in a RecyclerView, one row per MoreAppName entry, with the name in a
 * bold font loaded from the assets and the icon fetched by Glide from a remote folder. Tapping a
 * row opens an ACTION_VIEW intent for the app's store details page, built from the entry's app id.
 * The adapter keeps a reference to the caller's list and reads it on every bind and count, so
 * changes to that list appear only after a notify call.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.model.MoreAppName;
import com.example.aspiration_pc11.moviemaker.utils.Constants;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyHolder> {
    private Context context;
    ArrayList<MoreAppName> namelist;
    Typeface typeface;

    public MoreAppAdapter(Context context, ArrayList<MoreAppName> namelist) {
        this.context = context;
        this.namelist = namelist;
        // The font is loaded once per adapter rather than for every bound row; createFromAsset
        // throws if the asset cannot be found.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Exo2-Bold.otf");
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_app_row, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        // Declared final so the click listener below can capture this entry.
        final MoreAppName items = namelist.get(i);
        myHolder.name.setText(items.getName());
        myHolder.name.setTypeface(typeface);
        // The icon URL is the shared base URL, then a fixed subfolder, then the entry's icon file
        // name, joined with no separator added before the subfolder.
        Glide.with(context).load(Constants.moreAppUrl + "JT/AllIcons/" + items.getIcon()).into(myHolder.imgLogo);
        myHolder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bind sets a new listener, so a recycled row always opens the app it
                // currently shows.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + items.getAppID())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return namelist.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootview;
        public ImageView imgLogo;
        public TextView name;

        public MyHolder(View view) {
            super(view);
            // These ids must exist in more_app_row, and the field types must match the view types
            // declared there.
            this.rootview = view.findViewById(R.id.rootview);
            this.imgLogo = view.findViewById(R.id.image);
            this.name = view.findViewById(R.id.name);
        }
    }
}
