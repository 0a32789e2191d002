/*
 * Holds a list of Apps entries, which are read back only through getApps().
 */
package com.example.aspiration_pc11.moviemaker.model;

import java.util.ArrayList;

public class TradingApp {
    private ArrayList<Apps> apps;

    public ArrayList<Apps> getApps() {
        return apps;
    }
}
