/*
 * Gson target for a playlist entry's snippet, holding its thumbnails and the resourceId that names
 * the video.
 */
package floating.tube.player.bluebell.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The snippet of a playlist item. Only the resourceId is read: it names the video to look up.
 */
public class Snippet {

    /**
     * Uses this package's Thumbnails type and is parsed even though only resourceId is read.
     */
    @SerializedName("thumbnails")
    @Expose
    private Thumbnails thumbnails;
    @SerializedName("resourceId")
    @Expose
    private ResourceId resourceId;

    /**
     * @return The thumbnails
     */
    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    /**
     * @return The resourceId
     */
    public ResourceId getResourceId() {
        return resourceId;
    }

}
