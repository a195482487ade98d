/*
 * Gson model for a playlist item's content details, mapping the JSON keys videoId and
 * videoPublishedAt to string fields. The @Expose marks keep both fields when Gson is configured to
 * exclude unannotated fields.
 */
package floating.tube.player.bluebell.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {

    @SerializedName("videoId")
    @Expose
    private String videoId;
    /**
     * The publish time stays as the raw JSON string, and nothing in this class parses it.
     */
    @SerializedName("videoPublishedAt")
    @Expose
    private String videoPublishedAt;

    /**
     * 
     * @return
     *     The videoId
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * 
     * @param videoId
     *     The videoId
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Does the same as setVideoId but returns this, so several with-calls can be chained while
     * building an instance.
     */
    public ContentDetails withVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * 
     * @return
     *     The videoPublishedAt
     */
    public String getVideoPublishedAt() {
        return videoPublishedAt;
    }

    /**
     * 
     * @param videoPublishedAt
     *     The videoPublishedAt
     */
    public void setVideoPublishedAt(String videoPublishedAt) {
        this.videoPublishedAt = videoPublishedAt;
    }

    public ContentDetails withVideoPublishedAt(String videoPublishedAt) {
        this.videoPublishedAt = videoPublishedAt;
        return this;
    }

}
