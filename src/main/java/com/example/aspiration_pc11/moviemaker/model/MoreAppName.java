/*
 * One entry of the more-apps JSON array; Gson fills name, icon and appID by field name.
 */
package com.example.aspiration_pc11.moviemaker.model;

public class MoreAppName {
    private String name;
    private String icon;
    private String appID;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppID() {
        return appID;
    }
}
