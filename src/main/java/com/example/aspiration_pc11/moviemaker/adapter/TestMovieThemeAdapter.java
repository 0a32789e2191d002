/*
 * Lists every THEMES constant in declaration order, highlighting the one in
 * application.selectedTheme. A tap makes that theme current, raises isBreak, clears the rendered
 * frames, sets min_pos to 0, resets the preview and starts ImageCreatorService with the theme's
 * name, then rebinds every row.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.Other_Class.THEMES;
import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.example.aspiration_pc11.moviemaker.service.ImageCreatorService;

/**
 * The transition themes. A tap stops the running render, clears its frames, resets the preview
 * and renders the tapped theme.
 */
public class TestMovieThemeAdapter extends RecyclerView.Adapter<TestMovieThemeAdapter.ViewHolder> {
    private PreviewActivity activity;
    private MyApplication application;
    private THEMES[] themes = THEMES.values();

    public TestMovieThemeAdapter(PreviewActivity activity) {
        this.activity = activity;
        application = MyApplication.getInstance();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView themeName;

        public ViewHolder(View v) {
            super(v);
            themeName = v.findViewById(R.id.theme_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final THEMES theme = themes[position];
        // Underscores become spaces, so "Jalousie_BT" shows as "Jalousie BT".
        holder.themeName.setText(theme.toString().replace('_', ' '));
        holder.themeName.setBackgroundResource(theme == application.selectedTheme ? R.color.selected_effect : R.color.transparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is set first because getCurrentTheme, read below for the extra, must
                // already return the new one.
                application.selectedTheme = theme;
                MyApplication.isBreak = true;
                application.videoImages.clear();
                // 0 marks everything from the first picture as changed, whereas Integer.MAX_VALUE
                // would mean nothing changed.
                application.min_pos = 0;
                activity.reset();
                Intent intent = new Intent(activity, ImageCreatorService.class);
                intent.putExtra("selected_theme", application.getCurrentTheme());
                activity.startService(intent);
                // Every row is rebound so the highlight moves to the tapped theme.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.length;
    }
}
