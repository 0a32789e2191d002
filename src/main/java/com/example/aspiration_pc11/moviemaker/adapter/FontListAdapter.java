/*
 * Lists the font files of assets/inputfont, each shown in its own typeface with its extension
 * removed. selectedFont is the caller's list and holds the tapped position. A tap replaces that
 * position, stores the typeface in PreviewActivity's static defaultFont, rebuilds the text sticker
 * with the current static textcolor, and rebinds every row to move the highlight.
 */
package com.example.aspiration_pc11.moviemaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.aspiration_pc11.moviemaker.R;
import com.example.aspiration_pc11.moviemaker.activity.PreviewActivity;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

/**
 * The fonts of assets/inputfont, each shown in itself. A tap makes it the text sticker's font;
 * selectedFont holds the tapped position.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> fontName;
    private ArrayList<Integer> selectedFont;
    private StickerView stickerView;

    public FontListAdapter(Context context, ArrayList<String> fontName, ArrayList<Integer> selectedFont, StickerView stickerView) {
        this.context = context;
        this.fontName = fontName;
        this.selectedFont = selectedFont;
        this.stickerView = stickerView;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;

        public ViewHolder(View v) {
            super(v);
            fontText = v.findViewById(R.id.font_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A new Typeface is created on every bind; the click handler captures it, so a tap uses
        // the font this row shows.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(position));
        // The regex drops the last dot and everything after it: "Roboto.Bold.ttf" shows as
        // "Roboto.Bold", and a name without a dot is left unchanged.
        holder.fontText.setText(fontName.get(position).replaceAll("\\.[^.]*$", ""));
        holder.fontText.setTypeface(typeface);
        holder.fontText.setBackgroundResource(selectedFont.contains(position) ? R.color.selected_effect : R.color.transparent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before adding keeps at most one position in the shared list, so only
                // one row is highlighted.
                selectedFont.clear();
                selectedFont.add(position);
                PreviewActivity.defaultFont = typeface;
                PreviewActivity.previewActivity.ChangeTextSticker(PreviewActivity.textcolor, PreviewActivity.previewActivity, stickerView);
                // Every row is rebound because the row that was highlighted before must also lose
                // its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontName.size();
    }
}
