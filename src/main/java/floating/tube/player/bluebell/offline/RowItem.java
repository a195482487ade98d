/*
 * Pairs a video address with its display title. Both fields are package-private and set in the
 * constructor.
 */
package floating.tube.player.bluebell.offline;

/**
 * One sample video: the address it plays from and the title shown for it.
 */
public class RowItem {

    String url;
    String name;

    public RowItem(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
