/*
 * Holds up to five thumbnail sizes of a video, read from JSON by Gson and passed between Android
 * components as a Parcelable. Each size is one Thumbnail, so that type must itself be Parcelable.
 * Fields are written in a fixed order and read back in the same order by the Parcel constructor,
 * which CREATOR calls. Setters return this so calls can be chained.
 */
package floating.tube.player.bluebell.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import floating.tube.player.bluebell.model.youtube.playlist.Thumbnail;

public class Thumbnails implements Parcelable {

    /**
     * The JSON key default is a Java keyword, so it maps onto the field named thumbnail, which is
     * read through getThumbnail.
     */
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
     * Gson and callers use this empty constructor, and every size stays null until it is set or
     * parsed.
     */
    public Thumbnails() {

    }

    /**
     * Reads the five sizes in the order writeToParcel wrote them: default, medium, high, standard,
     * maxres. Swapping any two lines on either side would put each image in the wrong field.
     */
    public Thumbnails(Parcel in) {
        thumbnail = in.readParcelable(Thumbnail.class.getClassLoader());
        medium = in.readParcelable(Thumbnail.class.getClassLoader());
        high = in.readParcelable(Thumbnail.class.getClassLoader());
        standard = in.readParcelable(Thumbnail.class.getClassLoader());
        maxres = in.readParcelable(Thumbnail.class.getClassLoader());
    }

    public static final Creator<Thumbnails> CREATOR = new ThumbnailsCreator();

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null size as a null marker, and readParcelable turns it back
        // into null, so missing sizes survive the round trip.
        dest.writeParcelable(thumbnail, flags);
        dest.writeParcelable(medium, flags);
        dest.writeParcelable(high, flags);
        dest.writeParcelable(standard, flags);
        dest.writeParcelable(maxres, flags);
    }

    static class ThumbnailsCreator implements Creator<Thumbnails> {

        @Override
        public Thumbnails createFromParcel(Parcel source) {
            return new Thumbnails(source);
        }

        @Override
        public Thumbnails[] newArray(int size) {
            return new Thumbnails[size];
        }
    }
}
