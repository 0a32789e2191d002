/*
 * Called with the tapped view and its item; the adapters here use Object as T.
 */
package com.example.aspiration_pc11.moviemaker.Interfaces;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T item);
}
