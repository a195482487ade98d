/*
 * Creates and opens the app's SQLite database through SQLiteOpenHelper, building all five tables
 * on first use. The CREATE statements are full string literals whose table and column names match
 * FeedDbContract. The framework calls onCreate only when the database file does not yet exist and
 * calls onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package floating.tube.player.bluebell.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedDbHelper extends SQLiteOpenHelper {
    private static final String COMMA_SEP = ",";
    private static final String DATABASE_NAME = "super_video_player.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file when it opens the
     * database; a higher value makes it call onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String SQL_CREATE_TABLE_FAV_LIST = "CREATE TABLE fav_list (_id INTEGER PRIMARY KEY AUTOINCREMENT,fav_item_video_id INTEGER,fav_item_sort_id INTEGER DEFAULT 0)";
    private static final String SQL_CREATE_TABLE_PLAYLIST = "CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name TEXT,playlist_thumb_medium TEXT,playlist_count INTEGER DEFAULT 0)";
    /**
     * playlist_feed links a playlist to videos by id columns alone; there are no foreign-key
     * constraints, so deleting a playlist row leaves its entries untouched at the database level.
     */
    private static final String SQL_CREATE_TABLE_PLAYLIST_FEED = "CREATE TABLE playlist_feed (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_feed_parent_id INTEGER,playlist_feed_video_id INTEGER,playlist_feed_sort_id INTEGER DEFAULT 0)";
    private static final String SQL_CREATE_TABLE_PLAY_QUEUE = "CREATE TABLE play_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT,play_queue_video_id INTEGER,play_queue_sort_id INTEGER DEFAULT 0)";
    private static final String SQL_CREATE_TABLE_VIDEO_FEED = "CREATE TABLE video_feed (_id INTEGER PRIMARY KEY AUTOINCREMENT,video_feed_name TEXT,video_feed_desc TEXT,video_feed_user_name TEXT,video_feed_view_count TEXT,video_feed_thumb_medium TEXT,video_feed_duration TEXT,video_feed_video_id TEXT,video_feed_etag TEXT)";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_INTEGER_DEFAULT_ZERO = " INTEGER DEFAULT 0";
    private static final String TYPE_INTEGER_PRIMARY_KEY_AUTOINCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT";
    private static final String TYPE_TEXT = " TEXT";

    public FeedDbHelper(Context context) {
        // Passing a null CursorFactory makes SQLite use its default cursors; the database file is
        // only opened or created later, on the first getReadableDatabase or getWritableDatabase
        // call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside the framework's creation transaction, so a failing statement rolls back
     * every table created before it; the creation order does not matter because no table
     * references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_PLAYLIST);
        db.execSQL(SQL_CREATE_TABLE_PLAYLIST_FEED);
        db.execSQL(SQL_CREATE_TABLE_FAV_LIST);
        db.execSQL(SQL_CREATE_TABLE_VIDEO_FEED);
        db.execSQL(SQL_CREATE_TABLE_PLAY_QUEUE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
