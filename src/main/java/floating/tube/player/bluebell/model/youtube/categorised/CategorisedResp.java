/*
 * Gson target for a search response. Only the list of result items is kept, and other JSON keys
 * are ignored.
 */
package floating.tube.player.bluebell.model.youtube.categorised;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a search response. items is null when the JSON has no such key.
 */
public class CategorisedResp {

    /**
     * Each array element becomes one Item, and an empty JSON array gives an empty list.
     */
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
