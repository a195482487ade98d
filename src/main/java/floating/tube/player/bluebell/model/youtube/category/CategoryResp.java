/*
 * Gson target for a videoCategories response. It keeps the category list and ignores the other
 * keys.
 */
package floating.tube.player.bluebell.model.youtube.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a videoCategories response. items is null when the JSON has no such key.
 */
public class CategoryResp {

    /**
     * The elements keep the order of the JSON array.
     */
    @SerializedName("items")
    @Expose
    private List<CategoryItem> items;

    /**
     * @return The items
     */
    public List<CategoryItem> getItems() {
        return items;
    }

}
