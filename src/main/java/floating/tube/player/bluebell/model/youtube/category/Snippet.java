/*
 * Holds a category's title, from JSON or set by hand, plus a local drawable id that Gson never
 * reads or writes.
 */
package floating.tube.player.bluebell.model.youtube.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * A local drawable shown for the category. It is not part of the JSON and stays 0 unless set.
     */
    private transient int customThumbResId;

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    public Snippet withTitle(String title) {
        this.title = title;
        return this;
    }

    public int getCustomThumbResId() {
        return customThumbResId;
    }

    /**
     * Returns this, so the title and the drawable can be chained onto one new Snippet.
     */
    public Snippet setCustomThumbResId(int customThumbResId) {
        this.customThumbResId = customThumbResId;
        return this;
    }

}
