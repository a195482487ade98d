/*
 * Gson target for the resourceId object of a playlist entry. It keeps only the id of the video the
 * entry points to.
 */
package floating.tube.player.bluebell.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The video a playlist item points to.
 */
public class ResourceId {

    @SerializedName("videoId")
    @Expose
    private String videoId;

    /**
     * @return The videoId
     */
    public String getVideoId() {
        return videoId;
    }

}
