/*
 * Holds one video category with an id and a snippet. It is filled either by Gson from a
 * videoCategories response or by hand through the chained with methods.
 */
package floating.tube.player.bluebell.model.youtube.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video category. The genre lists build these with a snippet only, so their id stays null.
 */
public class CategoryItem {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns this, so an item can be built in one expression such as new
     * CategoryItem().withSnippet(s).
     */
    public CategoryItem withId(String id) {
        this.id = id;
        return this;
    }

    /**
     * @return The snippet
     */
    public Snippet getSnippet() {
        return snippet;
    }

    public CategoryItem withSnippet(Snippet snippet) {
        this.snippet = snippet;
        return this;
    }

}
