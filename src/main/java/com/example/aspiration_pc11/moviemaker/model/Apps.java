package com.example.aspiration_pc11.moviemaker.model;

/**
 * One app of the promo server's list (parsed by Gson from TradingApp's "apps").
 */
public class Apps {
    private int is_popup_app;
    private String thumbnail;
    private String title;
    private String message;

    public int getIs_popup_app() {
        return is_popup_app;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
