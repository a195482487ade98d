/*
 * Names the SQLite tables and columns used for the video cache, favorites, playlists, playlist
 * entries and the play queue. Each table is a public class that joins a package-private column
 * interface with BaseColumns, so one class reference gives the table name, its own column names
 * and the standard _ID and _COUNT names. The string values match the CREATE statements in
 * FeedDbHelper, so a rename here must be made there too.
 */
package floating.tube.player.bluebell.data;

import android.provider.BaseColumns;

public final class FeedDbContract {
    /**
     * The private constructor blocks instantiation; the class only serves as a namespace for the
     * nested table classes.
     */
    private FeedDbContract() {
    }

    public static class PlayQueue implements PlayQueueColumns, BaseColumns {
        public static final String TABLE_NAME = "play_queue";
    }

    /**
     * Fields declared in an interface are implicitly public static final, so implementing classes
     * such as PlayQueue expose them as constants.
     */
    interface PlayQueueColumns {
        static final String PLAY_QUEUE_SORT_ID = "play_queue_sort_id";
        static final String PLAY_QUEUE_VIDEO_ID = "play_queue_video_id";
    }

    public static class PlaylistFeed implements PlaylistFeedColumns, BaseColumns {
        public static final String TABLE_NAME = "playlist_feed";
    }

    interface PlaylistFeedColumns {
        /**
         * Groups playlist_feed rows by the playlist they belong to; the sort id column defaults to
         * 0 in the table schema.
         */
        static final String PLAYLIST_FEED_PARENT_ID = "playlist_feed_parent_id";
        static final String PLAYLIST_FEED_SORT_ID = "playlist_feed_sort_id";
        static final String PLAYLIST_FEED_VIDEO_ID = "playlist_feed_video_id";
    }

    public static class Playlist implements PlaylistColumns, BaseColumns {
        public static final String TABLE_NAME = "playlist";
    }

    interface PlaylistColumns {
        /**
         * Declared INTEGER DEFAULT 0 in the schema, so a new playlist row starts with a count of 0
         * unless one is supplied.
         */
        static final String PLAYLIST_COUNT = "playlist_count";
        static final String PLAYLIST_NAME = "playlist_name";
        static final String PLAYLIST_THUMB_MEDIUM = "playlist_thumb_medium";
    }

    public static class FavList implements FavListColumns, BaseColumns {
        public static final String TABLE_NAME = "fav_list";
    }

    interface FavListColumns {
        static final String FAV_ITEM_SORT_ID = "fav_item_sort_id";
        static final String FAV_ITEM_VIDEO_ID = "fav_item_video_id";
    }

    public static class VideoFeed implements VideoFeedColumns, BaseColumns {
        public static final String TABLE_NAME = "video_feed";
    }

    interface VideoFeedColumns {
        static final String VIDEO_FEED_DESC = "video_feed_desc";
        static final String VIDEO_FEED_DURATION = "video_feed_duration";
        static final String VIDEO_FEED_ETAG = "video_feed_etag";
        static final String VIDEO_FEED_THUMB_MEDIUM = "video_feed_thumb_medium";
        /**
         * The constant name says TITLE but its value is "video_feed_name", which is the column
         * name the CREATE statement actually uses.
         */
        static final String VIDEO_FEED_TITLE = "video_feed_name";
        static final String VIDEO_FEED_USER_NAME = "video_feed_user_name";
        static final String VIDEO_FEED_VIDEO_ID = "video_feed_video_id";
        static final String VIDEO_FEED_VIEW_COUNT = "video_feed_view_count";
    }
}
