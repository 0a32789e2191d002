/*
 * Callback with three typed values; EmojiAdapter passes true and the tapped position twice.
 */
package com.example.aspiration_pc11.moviemaker.Interfaces;

public interface SingleCallback<A, B, C> {
    void onSingleCallback(A a, B b, C c);
}
