/*
 * Holds the app's general preferences as a mutable object whose fields Gson maps to and from JSON
 * by the snake_case keys given in @SerializedName. Each field has a getter and a setter. The
 * setters for playback quality, dark theme and auto play return this so calls can be chained,
 * while the Wi-Fi and popup size setters return nothing.
 */
package floating.tube.player.bluebell.model;

import com.google.gson.annotations.SerializedName;

public class AppGeneralSettings {
    /**
     * Marks that no playback quality has been chosen.
     */
    public static final int INVALID_PLAYBACK_QUALITY = -1;
    /**
     * The class keeps the implicit no-argument constructor, so Gson runs these initializers and a
     * key that is absent from the JSON leaves the default shown here.
     */
    @SerializedName("auto_play")
    private boolean autoPlay = true;
    @SerializedName("dark_theme")
    private boolean darkTheme = false;
    @SerializedName("last_playback_quality")
    private int playbackQuality = INVALID_PLAYBACK_QUALITY;
    @SerializedName("popup_player_size_selected_index")
    private int popupPlayerSizeSelectedIndex = 2;
    @SerializedName("wifi_only_play")
    private boolean wifiOnlyPlay = false;

    public int getPlaybackQuality() {
        return playbackQuality;
    }

    public AppGeneralSettings setPlaybackQuality(int playbackQuality) {
        this.playbackQuality = playbackQuality;
        return this;
    }

    public final void setWifiOnlyPlay(boolean wifiOnlyPlay) {
        this.wifiOnlyPlay = wifiOnlyPlay;
    }

    public final void setPopupPlayerSizeSelectedIndex(int popupPlayerSizeSelectedIndex) {
        this.popupPlayerSizeSelectedIndex = popupPlayerSizeSelectedIndex;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public AppGeneralSettings setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public AppGeneralSettings setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public final boolean isWifiOnlyPlay() {
        return wifiOnlyPlay;
    }

    public final int getPopupPlayerSizeSelectedIndex() {
        return popupPlayerSizeSelectedIndex;
    }
}
