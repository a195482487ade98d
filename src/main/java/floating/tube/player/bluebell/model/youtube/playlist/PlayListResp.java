/*
 * Gson target for a playlistItems response. It keeps the list of entries in the order the JSON
 * gives them.
 */
package floating.tube.player.bluebell.model.youtube.playlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a playlistItems response. items is null when the JSON has no such key.
 */
public class PlayListResp {

    @SerializedName("items")
    @Expose
    private List<Item> items;

    /**
     * @return The items
     */
    public List<Item> getItems() {
        return items;
    }

}
