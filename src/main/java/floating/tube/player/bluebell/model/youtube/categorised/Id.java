/*
 * Gson target for the id object of one search result. Only the video id is kept, and any other
 * keys are dropped.
 */
package floating.tube.player.bluebell.model.youtube.categorised;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The id object of a search result. videoId is set only for results of kind video.
 */
public class Id {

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
