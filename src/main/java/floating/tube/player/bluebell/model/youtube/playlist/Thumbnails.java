package floating.tube.player.bluebell.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson maps each JSON size key onto a field. Any size absent from the JSON stays null, so callers
 * must check before use. Unlike the video Thumbnails class, this one is not Parcelable.
 */
public class Thumbnails {

    @SerializedName("default")
    @Expose
    private Thumbnail thumbnail;
    @SerializedName("medium")
    @Expose
    private Thumbnail medium;
    @SerializedName("high")
    @Expose
    private Thumbnail high;
    @SerializedName("standard")
    @Expose
    private Thumbnail standard;
    @SerializedName("maxres")
    @Expose
    private Thumbnail maxres;

    /**
     * @return The thumbnail
     */
    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail The default
     */
    public Thumbnails setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    /**
     * @return The medium
     */
    public Thumbnail getMedium() {
        return medium;
    }

    /**
     * @param medium The medium
     */
    public Thumbnails setMedium(Thumbnail medium) {
        this.medium = medium;
        return this;
    }

    /**
     * @return The high
     */
    public Thumbnail getHigh() {
        return high;
    }

    /**
     * @param high The high
     */
    public Thumbnails setHigh(Thumbnail high) {
        this.high = high;
        return this;
    }

    /**
     * @return The standard
     */
    public Thumbnail getStandard() {
        return standard;
    }

    /**
     * @param standard The standard
     */
    public Thumbnails setStandard(Thumbnail standard) {
        this.standard = standard;
        return this;
    }

    /**
     * @return The maxres
     */
    public Thumbnail getMaxres() {
        return maxres;
    }

    /**
     * @param maxres The maxres
     */
    public Thumbnails setMaxres(Thumbnail maxres) {
        this.maxres = maxres;
        return this;
    }

}
