/*
 * Wraps one private SharedPreferences file with typed getters and setters for the general settings
 * and the queue's active video id. Nothing is cached here, so every getter reads the file and sees
 * the last applied write.
 */
package floating.tube.player.bluebell.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import floating.tube.player.bluebell.model.AppGeneralSettings;

/**
 * The app's stored settings. The general settings are kept as one JSON string, written by Gson
 * under the @SerializedName keys of AppGeneralSettings. The setters return the editor without
 * saving it: the caller calls apply or commit.
 */
public class AppPreference {

    /**
     * Renaming the file name or a key leaves the values already stored under the old name unread.
     */
    private static final String PREF_NAME = "app_preference";
    private static final String KEY_GENERAL_SETTINGS = "general_settings";
    /**
     * The video_feed _id of the queue's active video; -1 means none.
     */
    private static final String KEY_ACTIVE_FEED_ID = "active_feed_id";

    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public AppPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored settings, or the defaults of AppGeneralSettings when none are stored.
     */
    public AppGeneralSettings getGeneralSettings() {
        String json = sharedPreferences.getString(KEY_GENERAL_SETTINGS, null);
        if (json == null) {
            return new AppGeneralSettings();
        }
        // A stored string that is not valid JSON for AppGeneralSettings makes fromJson throw
        // instead of falling back to the defaults.
        return gson.fromJson(json, AppGeneralSettings.class);
    }

    public SharedPreferences.Editor setGeneralSettings(AppGeneralSettings appGeneralSettings) {
        return sharedPreferences.edit()
                .putString(KEY_GENERAL_SETTINGS, gson.toJson(appGeneralSettings));
    }

    public long getActiveFeedId() {
        return sharedPreferences.getLong(KEY_ACTIVE_FEED_ID, -1);
    }

    public SharedPreferences.Editor setActiveFeedId(long activeFeedId) {
        // Nothing is written until the caller applies the returned editor; each setter call opens
        // its own editor, so each one needs its own apply or commit.
        return sharedPreferences.edit().putLong(KEY_ACTIVE_FEED_ID, activeFeedId);
    }
}
