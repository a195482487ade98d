/*
 * A plain holder for one promoted app, plus a static list with the current set of them.
 * setArrAdDataExit replaces the list object itself, so a caller that kept the old list from
 * getArrAdDataExit keeps seeing the old apps.
 */
package floating.tube.player.bluebell.ads;

import android.net.Uri;

import java.util.ArrayList;

/**
 * One promoted app as the ad server lists it: name, package and icon address. The static list
 * holds the apps fetched last and is shared by AdActivityFirst and AdActivityLast; it starts
 * empty, so a screen opened before any fetch sees no apps.
 */
public class Ads_MoreApps {

    /**
     * Starts as an empty list and becomes null only if null is passed to the setter.
     */
    private static ArrayList<Ads_MoreApps> arrAdDataExit = new ArrayList<>();

    private String app_name;
    private String package_name;
    private String app_icon;

    public Ads_MoreApps() {
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by every reader.
     */
    public static ArrayList<Ads_MoreApps> getArrAdDataExit() {
        return arrAdDataExit;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through.
     */
    public static void setArrAdDataExit(ArrayList<Ads_MoreApps> arrAdDataExit) {
        Ads_MoreApps.arrAdDataExit = arrAdDataExit;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    /**
     * The icon address as a Uri. The icon must be set first.
     */
    public Uri getIcon_uri() {
        // Uri.parse does not validate the text, and a new Uri is built on each call.
        return Uri.parse(app_icon);
    }
}
