/*
 * Pairs a colour int with a selected flag; both fields have setters but no getters.
 */
package com.example.aspiration_pc11.moviemaker.model;

public class ColorModel {
    private int color;
    private boolean selected;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
