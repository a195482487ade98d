package floating.tube.player.bluebell.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails implements Parcelable {

    /**
     * The ISO 8601 duration as the JSON gives it, e.g. PT4M13S.
     */
    @SerializedName("duration")
    @Expose
    private String duration;

    public ContentDetails() {
    }

    public ContentDetails(Parcel in) {
        duration = in.readString();
    }

    public static final Creator<ContentDetails> CREATOR = new ContentDetailsCreator();

    /**
     * @return The duration
     */
    public String getDuration() {
        return duration;
    }

    public ContentDetails withDuration(String duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(duration);
    }

    static class ContentDetailsCreator implements Creator<ContentDetails> {

        @Override
        public ContentDetails createFromParcel(Parcel source) {
            return new ContentDetails(source);
        }

        @Override
        public ContentDetails[] newArray(int size) {
            return new ContentDetails[size];
        }
    }
}
