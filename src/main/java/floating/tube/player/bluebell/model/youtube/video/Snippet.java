/*
 * Holds the title, description, channel name and thumbnails of one video, filled by Gson or by the
 * chained with methods. It is written to a Parcel whenever the FeedItem holding it is. The three
 * strings are written plainly and the thumbnails as a nested Parcelable, so any new field must go
 * into writeToParcel and the Parcel constructor at the same position.
 */
package floating.tube.player.bluebell.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The snippet of a video: the parts the lists show and the database stores.
 */
public class Snippet implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("channelTitle")
    @Expose
    private String channelTitle;
    /**
     * This is the Thumbnails type of this package. It is nested with writeParcelable, so it must
     * itself be Parcelable.
     */
    @SerializedName("thumbnails")
    @Expose
    private Thumbnails thumbnails;

    public Snippet() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: title, description, channelTitle,
     * then thumbnails.
     */
    public Snippet(Parcel in) {
        title = in.readString();
        description = in.readString();
        channelTitle = in.readString();
        // readParcelable needs the Thumbnails loader to find its CREATOR, and thumbnails written
        // as null comes back as null.
        thumbnails = in.readParcelable(Thumbnails.class.getClassLoader());
    }

    public static final Creator<Snippet> CREATOR = new SnippetCreator();

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns this, so new Snippet().withTitle(t).withChannelTitle(c) builds a snippet in one
     * expression.
     */
    public Snippet withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    public Snippet withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * @return The channelTitle
     */
    public String getChannelTitle() {
        return channelTitle;
    }

    public Snippet withChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
        return this;
    }

    /**
     * @return The thumbnails
     */
    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public Snippet withThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelTitle);
        // flags are passed on, so the nested thumbnails is written under the same conditions as
        // this snippet.
        dest.writeParcelable(thumbnails, flags);
    }

    static class SnippetCreator implements Creator<Snippet> {

        @Override
        public Snippet createFromParcel(Parcel source) {
            return new Snippet(source);
        }

        @Override
        public Snippet[] newArray(int size) {
            return new Snippet[size];
        }
    }
}
