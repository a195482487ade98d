/*
 * Holds one thumbnail address, filled by Gson or by withUrl. It is flattened to a Parcel as a
 * single string, so it can travel inside a parcelled video.
 */
package floating.tube.player.bluebell.model.youtube.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One thumbnail size. It is Parcelable because the video Thumbnails class writes its sizes with
 * writeParcelable.
 */
public class Thumbnail implements Parcelable {

    @SerializedName("url")
    @Expose
    private String url;

    public Thumbnail() {
    }

    /**
     * Reads the single string that writeToParcel wrote, and a null url comes back as null.
     */
    public Thumbnail(Parcel in) {
        url = in.readString();
    }

    /**
     * Found by name through reflection when a Parcel holding a Thumbnail is read, so the field
     * must keep this name.
     */
    public static final Creator<Thumbnail> CREATOR = new ThumbnailCreator();

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    public Thumbnail withUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 because the only field is a string, not a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    static class ThumbnailCreator implements Creator<Thumbnail> {

        @Override
        public Thumbnail createFromParcel(Parcel source) {
            return new Thumbnail(source);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    }
}
