/*
 * Describes one list entry: an int type code from the TYPE_ constants below, a showMore flag, and
 * an optional PlaylistItem or FeedItem payload. All of these are set through setters that return
 * this so calls can be chained.
 */
package floating.tube.player.bluebell.model;

import floating.tube.player.bluebell.model.youtube.video.FeedItem;

public class MyAccountItem {
    /**
     * The codes run from 1 to 9 with no zero, so a fresh item whose type was never set holds 0 and
     * matches none of them.
     */
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_FAVORITE = 2;
    public static final int TYPE_PLAY_QUEUE = 3;
    public static final int TYPE_TITLE_PLAYLIST = 4;
    public static final int TYPE_TITLE_FAVORITE = 5;
    public static final int TYPE_TITLE_QUEUE = 6;
    public static final int TYPE_EMPTY_PLAYLIST = 7;
    public static final int TYPE_EMPTY_FAV_LIST = 8;
    public static final int TYPE_EMPTY_QUEUE = 9;
    private boolean showMore = false;
    /**
     * Nothing in this class checks that the payload that was set matches the type, so callers must
     * keep the two consistent.
     */
    private int type;
    private PlaylistItem playlistItem;
    private FeedItem feedItem;

    public boolean isShowMore() {
        return showMore;
    }

    public MyAccountItem setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    public int getType() {
        return type;
    }

    public MyAccountItem setType(int type) {
        this.type = type;
        return this;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }

    public MyAccountItem setPlaylistItem(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
        return this;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public MyAccountItem setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
        return this;
    }
}
