/*
 * Holds a video's view count as Gson parsed it. It is written to and read from a Parcel as one
 * string, so it can be nested inside a parcelled FeedItem.
 */
package floating.tube.player.bluebell.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statistics implements Parcelable {

    /**
     * The API sends the count as a JSON string, and it is kept as one.
     */
    @SerializedName("viewCount")
    @Expose
    private String viewCount;

    public Statistics() {
    }

    /**
     * Reads the one string that writeToParcel writes, and a null count comes back as null.
     */
    public Statistics(Parcel in) {
        viewCount = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when FeedItem reads its statistics.
     */
    public static final Creator<Statistics> CREATOR = new StatisticsCreator();

    /**
     * @return The viewCount
     */
    public String getViewCount() {
        return viewCount;
    }

    /**
     * Returns this for chaining. The count is not checked to be numeric.
     */
    public Statistics withViewCount(String viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(viewCount);
    }

    static class StatisticsCreator implements Creator<Statistics> {

        @Override
        public Statistics createFromParcel(Parcel source) {
            return new Statistics(source);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    }
}
