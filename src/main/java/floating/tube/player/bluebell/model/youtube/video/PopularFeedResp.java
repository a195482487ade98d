/*
 * Gson target for a videos response. The JSON items array is mapped onto the feedItems list in the
 * same order.
 */
package floating.tube.player.bluebell.model.youtube.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a videos response. The JSON key is items; feedItems is null when it is absent.
 */
public class PopularFeedResp {

    @SerializedName("items")
    @Expose
    private List<FeedItem> feedItems;

    /**
     * @return The items
     */
    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

}
