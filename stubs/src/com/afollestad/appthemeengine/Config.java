// Stand-in for App Theme Engine's com.afollestad.appthemeengine.Config: the per-key theme settings,
// kept in SharedPreferences. An instance (from ATE.config) collects changes until commit(); the
// static getters read what was committed.
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class Config {
    private static final String KEY_ACTIVITY_THEME = "activity_theme";
    private static final String KEY_PRIMARY_COLOR = "primary_color";
    private static final String KEY_ACCENT_COLOR = "accent_color";
    private static final String KEY_COLORED_STATUS_BAR = "colored_status_bar";
    private static final String KEY_COLORED_NAV_BAR = "colored_nav_bar";
    private static final String KEY_AUTO_PRIMARY_DARK = "auto_generate_primary_dark";
    private static final String KEY_VERSION = "configured_version";
    private static final String KEY_ASKED_VERSION = "asked_version";
    private static final String KEY_CHANGE_COUNT = "change_count";

    private static final int DEFAULT_PRIMARY_COLOR = 0xFF455A64;
    private static final int DEFAULT_ACCENT_COLOR = 0xFFFF5722;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    Config(Context context, String key) {
        this.context = context;
        this.prefs = prefs(context, key);
        this.editor = prefs.edit();
    }

    private static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("ate_config_" + key, Context.MODE_PRIVATE);
    }

    /**
     * True when this key was committed for this version. Otherwise the version is remembered, and
     * the next commit for this key marks it configured.
     */
    public boolean isConfigured(int version) {
        if (prefs.getInt(KEY_VERSION, -1) == version) {
            return true;
        }
        prefs.edit().putInt(KEY_ASKED_VERSION, version).apply();
        return false;
    }

    public Config activityTheme(int themeRes) {
        editor.putInt(KEY_ACTIVITY_THEME, themeRes);
        return this;
    }

    public Config primaryColor(int color) {
        editor.putInt(KEY_PRIMARY_COLOR, color);
        return this;
    }

    public Config primaryColorRes(int colorRes) {
        return primaryColor(ContextCompat.getColor(context, colorRes));
    }

    public Config accentColor(int color) {
        editor.putInt(KEY_ACCENT_COLOR, color);
        return this;
    }

    public Config accentColorRes(int colorRes) {
        return accentColor(ContextCompat.getColor(context, colorRes));
    }

    public Config coloredStatusBar(boolean colored) {
        editor.putBoolean(KEY_COLORED_STATUS_BAR, colored);
        return this;
    }

    public Config coloredNavigationBar(boolean colored) {
        editor.putBoolean(KEY_COLORED_NAV_BAR, colored);
        return this;
    }

    public Config autoGeneratePrimaryDark(boolean autoGenerate) {
        editor.putBoolean(KEY_AUTO_PRIMARY_DARK, autoGenerate);
        return this;
    }

    public void commit() {
        editor.putInt(KEY_VERSION, prefs.getInt(KEY_ASKED_VERSION, prefs.getInt(KEY_VERSION, 0)));
        editor.commit();
    }

    public static int primaryColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_PRIMARY_COLOR, DEFAULT_PRIMARY_COLOR);
    }

    public static int accentColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACCENT_COLOR, DEFAULT_ACCENT_COLOR);
    }

    public static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean(KEY_COLORED_STATUS_BAR, true);
    }

    /**
     * Activities of this key created before this call recreate themselves when they resume.
     */
    public static void markChanged(Context context, String key) {
        SharedPreferences prefs = prefs(context, key);
        prefs.edit().putInt(KEY_CHANGE_COUNT, prefs.getInt(KEY_CHANGE_COUNT, 0) + 1).commit();
    }

    static int activityTheme(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACTIVITY_THEME, 0);
    }

    static boolean coloredNavigationBar(Context context, String key) {
        return prefs(context, key).getBoolean(KEY_COLORED_NAV_BAR, false);
    }

    /**
     * The primary colour darkened when auto generation is on, else the primary colour itself.
     */
    static int primaryColorDark(Context context, String key) {
        int primary = primaryColor(context, key);
        if (!prefs(context, key).getBoolean(KEY_AUTO_PRIMARY_DARK, true)) {
            return primary;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(primary, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(primary), hsv);
    }

    static int changeCount(Context context, String key) {
        return prefs(context, key).getInt(KEY_CHANGE_COUNT, 0);
    }
}
