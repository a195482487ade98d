/*
 * Gson target for one search result that keeps only its id object. That object is null when the
 * JSON result has no id.
 */
package floating.tube.player.bluebell.model.youtube.categorised;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search result. Only its id is read, to look the video up afterwards.
 */
public class Item {

    @SerializedName("id")
    @Expose
    private Id id;

    /**
     * @return The id
     */
    public Id getId() {
        return id;
    }

}
