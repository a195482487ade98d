/*
 * Plain mutable holder for a playlist's name, medium thumbnail reference, numeric id and item
 * count, filled through setters that return this so calls can be chained. The id and count read 0,
 * and the strings read null, until they are set.
 */
package floating.tube.player.bluebell.model;

public class PlaylistItem {
    private String name;
    private String thumbMedium;
    private long id;
    private long count;

    public String getName() {
        return name;
    }

    public PlaylistItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getThumbMedium() {
        return thumbMedium;
    }

    public PlaylistItem setThumbMedium(String thumbMedium) {
        this.thumbMedium = thumbMedium;
        return this;
    }

    public long getId() {
        return id;
    }

    public PlaylistItem setId(long id) {
        this.id = id;
        return this;
    }

    public long getCount() {
        return count;
    }

    public PlaylistItem setCount(long count) {
        this.count = count;
        return this;
    }

}
