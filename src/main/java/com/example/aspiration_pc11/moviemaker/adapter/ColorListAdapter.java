package com.example.aspiration_pc11.moviemaker.adapter;

/**
 * Only the type of PreviewActivity's unused colorListAdapter field; the text colours are picked
 * with the LineColorPicker.
 */
public class ColorListAdapter {
}
