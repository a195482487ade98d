/*
 * Represents one video. Gson builds it from a videos response, setters fill it from database rows,
 * and it passes between screens as a Parcelable. Its snippet, contentDetails and statistics are
 * Parcelable too and are nested with writeParcelable, each read back with its own class's loader.
 * localId is the only field not taken from the JSON, and it tells a stored video apart from one
 * just fetched.
 */
package floating.tube.player.bluebell.model.youtube.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video, as the videos endpoint returns it or as it is read back from the database. The
 * Parcel constructor reads the fields in the order writeToParcel writes them: localId, youtubeId,
 * etag, snippet, contentDetails, then statistics.
 */
public class FeedItem implements Parcelable {

    /**
     * The video_feed _id of this video in the local database. It stays -1, meaning not stored,
     * for items parsed from the API; Gson keeps it because it calls the no-arg constructor.
     */
    private long localId = -1;
    /**
     * The JSON key id lands here, kept apart from localId, which is the database key.
     */
    @SerializedName("id")
    @Expose
    private String youtubeId;
    /**
     * The entity tag the API returns with the video, kept as an opaque string.
     */
    @SerializedName("etag")
    @Expose
    private String etag;
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;
    @SerializedName("contentDetails")
    @Expose
    private ContentDetails contentDetails;
    @SerializedName("statistics")
    @Expose
    private Statistics statistics;

    public FeedItem() {
    }

    public FeedItem(Parcel in) {
        localId = in.readLong();
        youtubeId = in.readString();
        etag = in.readString();
        // readParcelable needs each part's class loader to find its CREATOR, and it returns null
        // for a part that was written as null.
        snippet = in.readParcelable(Snippet.class.getClassLoader());
        contentDetails = in.readParcelable(ContentDetails.class.getClassLoader());
        statistics = in.readParcelable(Statistics.class.getClassLoader());
    }

    public static final Creator<FeedItem> CREATOR = new FeedItemCreator();

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    /**
     * @return The id
     */
    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    /**
     * @return The etag
     */
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * @return The snippet
     */
    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    /**
     * @return The contentDetails
     */
    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    /**
     * @return The statistics
     */
    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // localId goes first, so the constructor must read a long before anything else.
        dest.writeLong(localId);
        dest.writeString(youtubeId);
        dest.writeString(etag);
        // writeParcelable records the class name before the content. A null part is written as a
        // null marker and read back as null.
        dest.writeParcelable(snippet, flags);
        dest.writeParcelable(contentDetails, flags);
        dest.writeParcelable(statistics, flags);
    }

    static class FeedItemCreator implements Creator<FeedItem> {

        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    }
}
