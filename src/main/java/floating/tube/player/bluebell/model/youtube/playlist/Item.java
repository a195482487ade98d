/*
 * Gson target for one playlistItems entry, holding its snippet and its content details as parsed.
 */
package floating.tube.player.bluebell.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of a playlistItems response. Any part absent from the JSON stays null.
 */
public class Item {

    @SerializedName("snippet")
    @Expose
    private Snippet snippet;
    /**
     * This uses the ContentDetails type from this same package, not the one in the video package.
     */
    @SerializedName("contentDetails")
    @Expose
    private ContentDetails contentDetails;

    /**
     * @return The snippet
     */
    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * @return The contentDetails
     */
    public ContentDetails getContentDetails() {
        return contentDetails;
    }

}
