/*
 * Keeps a local SQLite library of videos, playlists, favourites and a play queue for the app's
 * player. Each public method runs its database work in an AsyncTask worker and reports the outcome
 * through a callback in onPostExecute. Videos live as rows in video_feed, and playlist_feed,
 * fav_list and play_queue point at them by that row's _id, ordering their entries with sort ids
 * that the insert paths number from 1. The currently active queued video is not stored in the
 * database but in AppPreference, so queue edits keep both the sort ids and that stored id in step.
 * getVideoFeedId turns an incoming FeedItem into its video_feed _id and inserts a row first when
 * none matches, so writes that receive a FeedItem may also add a video row.
 */
package floating.tube.player.bluebell.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import floating.tube.player.bluebell.model.MyAccountItem;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.playlist.Thumbnail;
import floating.tube.player.bluebell.model.youtube.video.ContentDetails;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.model.youtube.video.Snippet;
import floating.tube.player.bluebell.model.youtube.video.Statistics;
import floating.tube.player.bluebell.model.youtube.video.Thumbnails;
import floating.tube.player.bluebell.util.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FeedDb as a single shared instance. Every method opens a database from feedDbHelper
 * and closes it before returning, so no connection is held between calls.
 */
public class FeedDbSource implements FeedDb {
    /* ********************************************************************************************
     *                                         STATIC
     * ******************************************************************************************** */
    private static FeedDbSource INSTANCE = null;
    /**
     * Number of rows per section that getMyAccountData turns into items. Its queries fetch up to
     * one extra row, and that extra row only sets the show-more flag.
     */
    private static final int FEED_LIMIT = 4;
    /**
     * Action codes taken by addToQueue: PLAY_NOW (1) makes the video active, PLAY_NEXT (2) places
     * it right after the active video, and PLAY_LAST (3) appends it to the end of the queue.
     */
    public static final int PLAY_NOW = 1;
    public static final int PLAY_NEXT = 2;
    public static final int PLAY_LAST = 3;




    /* ********************************************************************************************
     *                                         INSTANCE
     * ******************************************************************************************** */
    private final AppPreference appPreference;
    /**
     * Source of every SQLiteDatabase used here. Each task gets a readable or writable database
     * from it and closes it at the end of doInBackground.
     */
    private final FeedDbHelper feedDbHelper;
    /**
     * Private, so instances come only from getInstance. The preference wrapper and the helper are
     * both built from the same context.
     */
    private FeedDbSource(@NonNull Context context) {
        appPreference = new AppPreference(context);
        feedDbHelper = new FeedDbHelper(context);
    }
    /**
     * Builds the instance on the first call and returns that same object afterwards. A context
     * passed on a later call is not used.
     */
    public static FeedDbSource getInstance(@NonNull Context context) {
        if(INSTANCE == null) {
            INSTANCE = new FeedDbSource(context);
        }
        return INSTANCE;
    }





    /* ********************************************************************************************
     *                                        METHODS
     * ******************************************************************************************** */
    @Override
    public void getPlayLists(final CallbackLoadData<List<PlaylistItem>> callback) {
        // On the worker thread, reads every playlist row into a PlaylistItem with its name, medium
        // thumbnail URL, stored count and _id. The query has no ORDER BY, so the list follows
        // whatever order SQLite returns.
        new AsyncTask<Void, Void, List<PlaylistItem>>() {
            @Override
            protected List<PlaylistItem> doInBackground(Void... voids) {
                List<PlaylistItem> playlistItemList = new ArrayList<>();
                SQLiteDatabase db = feedDbHelper.getReadableDatabase();
                Cursor c = db.query("playlist",
                        new String [] {"_id", "playlist_name", "playlist_thumb_medium", "playlist_count"},
                        null, null, null, null, null);
                // Rows are read only when the cursor exists and is non-empty. An empty playlist
                // table therefore yields an empty list, which onPostExecute turns into
                // onDataNotAvailable.
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        playlistItemList.add(new PlaylistItem()
                                .setName(c.getString(c.getColumnIndexOrThrow("playlist_name")))
                                .setThumbMedium(c.getString(c.getColumnIndexOrThrow("playlist_thumb_medium")))
                                .setCount(c.getLong(c.getColumnIndexOrThrow("playlist_count")))
                                .setId(c.getLong(c.getColumnIndexOrThrow("_id"))));
                    }
                }
                // The cursor is closed before the database so that neither is left open when the
                // task ends.
                if (c != null) {
                    c.close();
                }
                db.close();
                return playlistItemList;
            }

            // Runs on the main thread with the list from doInBackground. A null callback drops the
            // result. An empty list goes to onDataNotAvailable instead of onSuccess, so onSuccess
            // always receives at least one item.
            @Override
            protected void onPostExecute(List<PlaylistItem> result) {
                if (callback != null) {
                    if (result.isEmpty()) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void getPlaylistSubFeed(final long playlistId, final CallbackLoadData<List<FeedItem>> callback) {
        // Loads the videos of one playlist by joining playlist_feed with video_feed on the video
        // row id. Entries are returned in ascending playlist_feed_sort_id, which is the order
        // addToPlaylist assigned.
        new AsyncTask<Void, Void, List<FeedItem>>() {
            @Override
            protected List<FeedItem> doInBackground(Void... voids) {
                List<FeedItem> playlistSubFeed = new ArrayList<>();
                SQLiteDatabase db = feedDbHelper.getReadableDatabase();
                // The playlist id is passed as a bound argument rather than concatenated into the
                // SQL. A playlist with no entries, or an id that does not exist, gives an empty
                // cursor and so an empty list.
                Cursor c = db.rawQuery("SELECT * FROM playlist_feed a INNER JOIN video_feed b ON a.playlist_feed_video_id=b._id WHERE playlist_feed_parent_id=? ORDER BY playlist_feed_sort_id ASC",
                        new String[]{String.valueOf(playlistId)});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        FeedItem feedItem = new FeedItem();
                        // The local id comes from playlist_feed_video_id, which the join makes
                        // equal to video_feed._id. That lets later calls such as
                        // deleteFromPlaylist use getLocalId without another lookup.
                        feedItem.setLocalId(c.getLong(c.getColumnIndexOrThrow("playlist_feed_video_id")));
                        feedItem.setYoutubeId(c.getString(c.getColumnIndexOrThrow("video_feed_video_id")));
                        // Rebuilds only the fields this table stores: title, description, channel
                        // title and the medium thumbnail URL. The other thumbnail sizes stay unset
                        // on the rebuilt FeedItem.
                        feedItem.setSnippet(new Snippet()
                                .withTitle(c.getString(c.getColumnIndexOrThrow("video_feed_name")))
                                .withDescription(c.getString(c.getColumnIndexOrThrow("video_feed_desc")))
                                .withChannelTitle(c.getString(c.getColumnIndexOrThrow("video_feed_user_name")))
                                .withThumbnails(new Thumbnails()
                                        .setMedium(new Thumbnail()
                                                .withUrl(c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                        feedItem.setEtag(c.getString(c.getColumnIndexOrThrow("video_feed_etag")));
                        feedItem.setContentDetails(new ContentDetails()
                                .withDuration(c.getString(c.getColumnIndexOrThrow("video_feed_duration"))));
                        feedItem.setStatistics(new Statistics()
                                .withViewCount(c.getString(c.getColumnIndexOrThrow("video_feed_view_count"))));
                        playlistSubFeed.add(feedItem);
                    }
                }
                if (c != null) {
                    c.close();
                }
                db.close();
                return playlistSubFeed;
            }

            @Override
            protected void onPostExecute(List<FeedItem> result) {
                // Same mapping as the other list loaders: an empty playlist is reported as
                // onDataNotAvailable, not as success with no items.
                if (callback != null) {
                    if (result.isEmpty()) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void getPlayingQueue(final CallbackLoadData<List<FeedItem>> callback) {
        // Loads the whole play queue as FeedItems in ascending play_queue_sort_id. That is the
        // play order that addToQueue and removeFromQueue keep contiguous.
        new AsyncTask<Void, Void, List<FeedItem>>() {
            @Override
            protected List<FeedItem> doInBackground(Void... voids) {
                List<FeedItem> playQueueSubFeed = new ArrayList<>();
                SQLiteDatabase db = feedDbHelper.getReadableDatabase();
                // The empty argument array matches a query with no placeholders. The join drops
                // any queue row whose video id has no video_feed row.
                Cursor c = db.rawQuery("SELECT * FROM play_queue a INNER JOIN video_feed b ON a.play_queue_video_id=b._id ORDER BY play_queue_sort_id ASC",
                        new String[]{});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        FeedItem feedItem = new FeedItem();
                        // The local id is the queued video's video_feed _id. removeFromQueue and
                        // getNextVideoFeedItem use that same value to find the row again.
                        feedItem.setLocalId(c.getLong(c.getColumnIndexOrThrow("play_queue_video_id")));
                        feedItem.setYoutubeId(c.getString(c.getColumnIndexOrThrow("video_feed_video_id")));
                        feedItem.setSnippet(new Snippet()
                                .withTitle(c.getString(c.getColumnIndexOrThrow("video_feed_name")))
                                .withDescription(c.getString(c.getColumnIndexOrThrow("video_feed_desc")))
                                .withChannelTitle(c.getString(c.getColumnIndexOrThrow("video_feed_user_name")))
                                .withThumbnails(new Thumbnails()
                                        .setMedium(new Thumbnail()
                                                .withUrl(c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                        feedItem.setEtag(c.getString(c.getColumnIndexOrThrow("video_feed_etag")));
                        feedItem.setContentDetails(new ContentDetails()
                                .withDuration(c.getString(c.getColumnIndexOrThrow("video_feed_duration"))));
                        feedItem.setStatistics(new Statistics()
                                .withViewCount(c.getString(c.getColumnIndexOrThrow("video_feed_view_count"))));
                        playQueueSubFeed.add(feedItem);
                    }
                }
                if (c != null) {
                    c.close();
                }
                db.close();
                return playQueueSubFeed;
            }

            @Override
            protected void onPostExecute(List<FeedItem> result) {
                if (callback != null) {
                    if (result.isEmpty()) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void getVideoFeedItem(final long videoFeedId, final CallbackLoadData<FeedItem> callback) {
        // Fetches one video row by its local _id and maps it to a FeedItem. The result is null
        // when no row matches, and onPostExecute reports that as onDataNotAvailable.
        new AsyncTask<Void, Void, FeedItem>() {
            @Override
            protected FeedItem doInBackground(Void... voids) {
                FeedItem feedItem = null;
                SQLiteDatabase db = feedDbHelper.getReadableDatabase();
                String projection[] = new String[] {"_id", "video_feed_video_id", "video_feed_name", "video_feed_desc", "video_feed_user_name", "video_feed_thumb_medium", "video_feed_etag", "video_feed_duration", "video_feed_view_count"};
                String selection = "_id=?";
                String[] selectionArgs = {
                        String.valueOf(videoFeedId)
                };
                // Selection and argument bind _id to videoFeedId. Because _id is the key, at most
                // one row is expected, and only the first is read.
                Cursor c = db.query("video_feed", projection, selection, selectionArgs, null, null, null);
                // getCount and moveToFirst are both checked before the row is read. An empty
                // cursor leaves feedItem null.
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    feedItem = new FeedItem();
                    feedItem.setLocalId(c.getLong(c.getColumnIndexOrThrow("_id")));
                    feedItem.setYoutubeId(c.getString(c.getColumnIndexOrThrow("video_feed_video_id")));
                    feedItem.setSnippet(new Snippet()
                            .withTitle(c.getString(c.getColumnIndexOrThrow("video_feed_name")))
                            .withDescription(c.getString(c.getColumnIndexOrThrow("video_feed_desc")))
                            .withChannelTitle(c.getString(c.getColumnIndexOrThrow("video_feed_user_name")))
                            .withThumbnails(new Thumbnails()
                                    .setMedium(new Thumbnail()
                                            .withUrl(c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                    feedItem.setEtag(c.getString(c.getColumnIndexOrThrow("video_feed_etag")));
                    feedItem.setContentDetails(new ContentDetails()
                            .withDuration(c.getString(c.getColumnIndexOrThrow("video_feed_duration"))));
                    feedItem.setStatistics(new Statistics()
                            .withViewCount(c.getString(c.getColumnIndexOrThrow("video_feed_view_count"))));
                }
                if (c != null) {
                    c.close();
                }
                db.close();
                return feedItem;
            }

            @Override
            protected void onPostExecute(FeedItem result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void getNextVideoFeedItem(final long currentVideoFeedId, final CallbackLoadData<FeedItem> callback) {
        // Finds the video queued after the given one in three lookups on the same open database:
        // its sort id, the video at sort id + 1, then that video's details. Any lookup that finds
        // nothing leaves the result null, which the callback receives as onDataNotAvailable.
        new AsyncTask<Void, Void, FeedItem>() {
            @Override
            protected FeedItem doInBackground(Void... voids) {
                FeedItem feedItem = null;
                SQLiteDatabase db = feedDbHelper.getReadableDatabase();
                // get sort id for current video playing id
                long currentSortId = -1;
                String projection[] = new String[] {"_id", "play_queue_video_id", "play_queue_sort_id"};
                String selection = "play_queue_video_id=?";
                String[] selectionArgs = {
                        String.valueOf(currentVideoFeedId)
                };
                // Reads the sort id of the current video's queue row. currentSortId stays -1 when
                // the video is not queued, and that skips the next two steps.
                Cursor c = db.query("play_queue", projection, selection, selectionArgs, null, null, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    currentSortId = c.getLong(c.getColumnIndexOrThrow("play_queue_sort_id"));
                }
                if (c != null) {
                    c.close();
                }
                // get video id of next sort id
                long nextVideoFeedId = -1;
                // Relies on queue sort ids having no gaps. For example, a current sort id of 3
                // looks up 4. When the current video is last, for example sort id 5 in a 5-row
                // queue, no row has 6 and nextVideoFeedId stays -1.
                if (currentSortId > -1) {
                    String projectionNext[] = new String[] {"_id", "play_queue_video_id", "play_queue_sort_id"};
                    String selectionNext = "play_queue_sort_id=?";
                    String[] selectionArgsNext = {
                            String.valueOf(currentSortId + 1)
                    };
                    // Only the first matching row is read. A unique next row is assumed because
                    // addToQueue and removeFromQueue shift the other rows whenever they insert or
                    // remove one.
                    Cursor cNext = db.query("play_queue", projectionNext, selectionNext, selectionArgsNext, null, null, null);
                    if (cNext != null && cNext.getCount() > 0 && cNext.moveToFirst()) {
                        nextVideoFeedId = cNext.getLong(cNext.getColumnIndexOrThrow("play_queue_video_id"));
                    }
                    if (cNext != null) {
                        cNext.close();
                    }
                }
                // get next video details
                if (nextVideoFeedId > -1) {
                    // Projects the same columns as getVideoFeedItem, so the next video is built
                    // exactly like a single-item lookup, with its local id taken from
                    // video_feed._id.
                    String projectionNextVideo[] = new String[] {"_id", "video_feed_video_id", "video_feed_name", "video_feed_desc", "video_feed_user_name", "video_feed_thumb_medium", "video_feed_etag", "video_feed_duration", "video_feed_view_count"};
                    String selectionNextVideo = "_id=?";
                    String[] selectionArgsNextVideo = {
                            String.valueOf(nextVideoFeedId)
                    };
                    Cursor cNextVideo = db.query("video_feed", projectionNextVideo, selectionNextVideo, selectionArgsNextVideo, null, null, null);
                    if (cNextVideo != null && cNextVideo.getCount() > 0 && cNextVideo.moveToFirst()) {
                        feedItem = new FeedItem();
                        feedItem.setLocalId(cNextVideo.getLong(cNextVideo.getColumnIndexOrThrow("_id")));
                        feedItem.setYoutubeId(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_video_id")));
                        feedItem.setSnippet(new Snippet()
                                .withTitle(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_name")))
                                .withDescription(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_desc")))
                                .withChannelTitle(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_user_name")))
                                .withThumbnails(new Thumbnails()
                                        .setMedium(new Thumbnail()
                                                .withUrl(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                        feedItem.setEtag(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_etag")));
                        feedItem.setContentDetails(new ContentDetails()
                                .withDuration(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_duration"))));
                        feedItem.setStatistics(new Statistics()
                                .withViewCount(cNextVideo.getString(cNextVideo.getColumnIndexOrThrow("video_feed_view_count"))));
                    }
                    if (cNextVideo != null) {
                        cNextVideo.close();
                    }
                }
                // Closed only after all three cursors are closed. The whole lookup uses one open
                // database instead of reopening it per step.
                db.close();
                return feedItem;
            }

            @Override
            protected void onPostExecute(FeedItem result) {
                if (callback != null) {
                    if (result == null) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void addToPlaylist(final FeedItem feedItem, final PlaylistItem playlistItem, final CallbackAddToPlaylist callback) {
        // Adds a video to an existing playlist unless that playlist already holds it. It then
        // refreshes the playlist row's stored count, and also its thumbnail when this is the first
        // entry. The result is the new playlist_feed row id, or -1 when nothing was inserted.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                long newItemId = -1;
                // The duplicate check counts entries that have this parent playlist and this video
                // row id. getVideoFeedId may insert the video here, and the second call on the
                // next line then finds that row instead of inserting again.
                if (DatabaseUtils.queryNumEntries(db, "playlist_feed", "playlist_feed_parent_id=? and playlist_feed_video_id=?", new String[] {String.valueOf(playlistItem.getId()), String.valueOf(getVideoFeedId(db, feedItem))}) == 0) {
                    // The new entry's sort id is the playlist's current entry count plus one. For
                    // example, a playlist holding 3 entries gives the new one sort id 4.
                    newItemId = insertIntoPlaylist(db, getVideoFeedId(db, feedItem), DatabaseUtils.queryNumEntries(db, "playlist_feed", "playlist_feed_parent_id=?", new String[] {String.valueOf(playlistItem.getId())}) + 1, playlistItem.getId());
                    // update playlist count and thumbnail
                    long playlistTotalFeedCount = DatabaseUtils.queryNumEntries(db, "playlist_feed", "playlist_feed_parent_id=?", new String[] {String.valueOf(playlistItem.getId())});
                    // The count is re-read after the insert. A count of 1 means the playlist was
                    // empty, so this video's medium thumbnail becomes the playlist's, or an empty
                    // string when any link in the thumbnail chain is null. Otherwise only
                    // playlist_count changes and the existing thumbnail stays.
                    if (playlistTotalFeedCount == 1) {
                        ContentValues values = new ContentValues();
                        values.put("playlist_count", playlistTotalFeedCount);
                        values.put("playlist_thumb_medium", feedItem.getSnippet().getThumbnails() != null && feedItem.getSnippet().getThumbnails().getMedium() != null && feedItem.getSnippet().getThumbnails().getMedium().getUrl() != null ? feedItem.getSnippet().getThumbnails().getMedium().getUrl() : "");
                        db.update("playlist", values, "_id=?", new String[] {String.valueOf(playlistItem.getId())});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("playlist_count", playlistTotalFeedCount);
                        db.update("playlist", values, "_id=?", new String[] {String.valueOf(playlistItem.getId())});
                    }
                }
                db.close();
                return newItemId;
            }

            @Override
            protected void onPostExecute(Long result) {
                if (callback != null) {
                    // A result of -1 means no row was added. That covers the duplicate case, where
                    // newItemId is never reassigned, and such a result is reported as
                    // onDuplicateSongError.
                    if (result > -1) {
                        callback.onSuccess();
                    } else {
                        callback.onDuplicateSongError();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void addToNewPlaylist(final FeedItem feedItem, final String name, final CallbackAddToNewPlaylist callback) {
        // Creates a playlist with the given name and the video as its only entry, unless a
        // playlist with exactly that name already exists. The boolean result chooses between
        // onSuccess and onDuplicatePlaylistError.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The video row is resolved, and inserted if new, before the name check runs. It
                // therefore exists in video_feed even when the name turns out to be taken.
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // get video feed id
                long videoFeedId = getVideoFeedId(db, feedItem);
                // check if playlist exists and cancel adding to playlist
                boolean status = false;
                // Names are compared by exact equality on playlist_name. A match closes the
                // database and returns with status still false.
                if (DatabaseUtils.queryNumEntries(db, "playlist", "playlist_name=?", new String[] {name}) > 0) {
                    db.close();
                } else { // playlist doesn't exist
                    ContentValues values = new ContentValues();
                    values.put("playlist_name", name);
                    // Reads the medium thumbnail URL through snippet, thumbnails and medium, so
                    // all three must be non-null for the insert to proceed. The count starts at 1
                    // because exactly one entry is added next.
                    values.put("playlist_thumb_medium", feedItem.getSnippet().getThumbnails().getMedium().getUrl());
                    values.put("playlist_count", 1);
                    long newPlaylistId = db.insert("playlist", null, values);
                    // The first entry is stored under the new playlist's row id with sort id 1,
                    // matching the count written just above.
                    insertIntoPlaylist(db, videoFeedId, 1, newPlaylistId);
                    status = true;
                    db.close();
                }
                return status;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onDuplicatePlaylistError();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void addToFavList(final FeedItem feedItem, final CallbackAddToPlaylist callback) {
        // Adds a video to the favourites list unless it is already there. The result is the new
        // fav_list row id, or -1 when nothing was inserted.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                long newItemId = -1;
                // A video counts as a favourite when any fav_list row refers to its video row id.
                // There is no per-list parent, so the check covers the whole table.
                if (DatabaseUtils.queryNumEntries(db, "fav_list", "fav_item_video_id=?", new String[] {String.valueOf(getVideoFeedId(db, feedItem))}) == 0) {
                    long favCount = DatabaseUtils.queryNumEntries(db, "fav_list", null, null);
                    // Create a new map of values, where column names are the keys
                    ContentValues values = new ContentValues();
                    values.put("fav_item_video_id", getVideoFeedId(db, feedItem));
                    // The new entry's sort id is the current number of favourites plus one. For
                    // example, 2 existing favourites give sort id 3.
                    values.put("fav_item_sort_id", 1 + favCount);
                    newItemId = db.insert("fav_list", null, values);
                }
                db.close();
                return newItemId;
            }

            @Override
            protected void onPostExecute(Long result) {
                if (callback != null) {
                    if (result > -1) {
                        callback.onSuccess();
                    } else {
                        callback.onDuplicateSongError();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void addToQueue(final FeedItem feedItem, final int action, final CallbackAddToPlaylist callback) {
        // Inserts or moves a video in the play queue according to action, and keeps the active
        // video id in AppPreference in step. The result is true only when a new queue row was
        // inserted; false is reported as onDuplicateSongError.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // Resolving the local id first means the video_feed row exists before any queue
                // row refers to it.
                long videoFeedId = getVideoFeedId(db, feedItem);
                // This branch returns false for every action, so the callback reports
                // onDuplicateSongError even after it has changed the active video or moved the
                // row. PLAY_LAST has no case here and leaves the queue unchanged.
                if (DatabaseUtils.queryNumEntries(db, "play_queue", "play_queue_video_id=?", new String[]{String.valueOf(videoFeedId)}) != 0) { // video present in queue
                    switch (action) {
                        case PLAY_NOW:
                            // For a video already queued, PLAY_NOW only makes it the active video
                            // and leaves its position in the queue as it was.
                            appPreference.setActiveFeedId(videoFeedId).commit();
                            break;
                        case PLAY_NEXT:
                            // Both sort ids come from getSortIdInQueue, which returns -1 when the
                            // id is not queued. That includes an active id of -1 after the queue
                            // was emptied.
                            long activeSortId = getSortIdInQueue(db, appPreference.getActiveFeedId());
                            long videoSortId = getSortIdInQueue(db, videoFeedId);
                            // The video is already queued. The rows between it and the active song
                            // shift by one to make room, so sort ids stay unique and without gaps.
                            // Example: with the active song at 2, a video at 5 moves to 3 (3 and 4
                            // become 4 and 5), and a video at 1 takes sort id 2 (2 becomes 1).
                            if (activeSortId != videoSortId) { // video is not the active song
                                if (activeSortId > -1) {
                                    if (activeSortId < videoSortId) { // place right after the active song
                                        db.execSQL("UPDATE play_queue SET play_queue_sort_id = play_queue_sort_id + 1 WHERE play_queue_sort_id > ? AND play_queue_sort_id < ?", new Object[] {activeSortId, videoSortId});
                                        // Create a new map of values, where column names are the keys
                                        ContentValues values = new ContentValues();
                                        values.put("play_queue_sort_id", String.valueOf(activeSortId + 1));
                                        db.update("play_queue", values, "play_queue_video_id=?", new String[] {String.valueOf(videoFeedId)});
                                    } else { // take the active song's position
                                        // Another worked case: with the active song at 4 and the
                                        // video at 2, rows 3 and 4 become 2 and 3 and the video
                                        // takes 4. It then sits right after the previously active
                                        // song, which is now at 3.
                                        db.execSQL("UPDATE play_queue SET play_queue_sort_id = play_queue_sort_id - 1 WHERE play_queue_sort_id > ? AND play_queue_sort_id <= ?", new Object[] {videoSortId, activeSortId});
                                        // Create a new map of values, where column names are the keys
                                        ContentValues values = new ContentValues();
                                        values.put("play_queue_sort_id", String.valueOf(activeSortId));
                                        db.update("play_queue", values, "play_queue_video_id=?", new String[] {String.valueOf(videoFeedId)});
                                    }
                                } else { // active sort id doesn't exist
                                    // With no queued active song, the video is made active where
                                    // it stands instead of being moved.
                                    appPreference.setActiveFeedId(videoFeedId).commit();
                                }
                            } else { // video is already the active song
                                appPreference.setActiveFeedId(videoFeedId).commit();
                            }
                            break;
                    }
                    db.close();
                    return false;
                }
                // Reached only for a video not yet in the queue; one already there is reported as a
                // duplicate above.
                switch (action) {
                    case PLAY_NOW:
                        // Insert right after the active song at its sort id + 1 (active at 3 gives
                        // 4), shifting the rows after it by one. If nothing active is queued,
                        // append at count + 1 and make the new video active.
                        long currentSortId = getSortIdInQueue(db, appPreference.getActiveFeedId());
                        if (currentSortId > -1) { // active song is in queue
                            // The shift runs before the insert so that sort id currentSortId + 1
                            // is free when the new row takes it. Inserting first would leave two
                            // rows with the same sort id.
                            db.execSQL("UPDATE play_queue SET play_queue_sort_id = play_queue_sort_id + 1 WHERE play_queue_sort_id > ?", new Object[] {currentSortId});
                            insertIntoQueue(db, videoFeedId, currentSortId + 1);
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        } else { // add to end of queue
                            insertIntoQueue(db, videoFeedId, DatabaseUtils.queryNumEntries(db, "play_queue", null, null) + 1);
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }
                        break;
                    // Places the new video exactly as PLAY_NOW does, but the active video changes
                    // only when no active song is queued, in which case the video is appended and
                    // made active.
                    case PLAY_NEXT:
                        long currentSortId2 = getSortIdInQueue(db, appPreference.getActiveFeedId());
                        if (currentSortId2 > -1) { // active song is in queue
                            // Same shift-then-insert order as PLAY_NOW. For example, with the
                            // active song at 2 in a 4-row queue, rows 3 and 4 become 4 and 5 and
                            // the new video takes 3.
                            db.execSQL("UPDATE play_queue SET play_queue_sort_id = play_queue_sort_id + 1 WHERE play_queue_sort_id > ?", new Object[] {currentSortId2});
                            insertIntoQueue(db, videoFeedId, currentSortId2 + 1);
                        } else { // add to end of queue
                            insertIntoQueue(db, videoFeedId, DatabaseUtils.queryNumEntries(db, "play_queue", null, null) + 1);
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }
                        break;
                    case PLAY_LAST:
                        // Appends at the queue size plus one. For example, a 5-row queue gives
                        // sort id 6, and an empty queue gives 1.
                        insertIntoQueue(db, videoFeedId, DatabaseUtils.queryNumEntries(db, "play_queue", null, null) + 1);
                        // The active id is checked after the insert. When it is not found in the
                        // queue, the appended video becomes the one to play.
                        long currentSortId3 = getSortIdInQueue(db, appPreference.getActiveFeedId());
                        if (currentSortId3 == -1) { // there's no active song playing currently. this sets a default song for now to play
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }
                        break;
                }
                db.close();
                // Reaching here means a new queue row was added, so the callback receives
                // onSuccess.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onDuplicateSongError();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void removeFromQueue(final FeedItem feedItem, final CallbackRemoveFromQueue callback) {
        // Removes one video from the play queue, closes the gap in sort ids, and picks a new
        // active video when the removed one was active. The returned status code chooses which
        // callback method runs.
        new AsyncTask<Void, Void, Integer>() {
            // Outcome codes for this task. They are local to the AsyncTask and mapped to callback
            // methods in onPostExecute.
            private static final int REMOVED_FEED = 1;
            private static final int REMOVED_CURRENT_ACTIVE_FEED = 2;
            private static final int ERROR_NO_MATCHING_FEED = 3;
            private static final int EMPTY_QUEUE = 4;

            @Override
            protected Integer doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // Starts as "not found". It changes only when the delete actually removes a row.
                int status = ERROR_NO_MATCHING_FEED;
                // getVideoFeedId inserts a video row for an item it does not know. That row cannot
                // be queued, so the delete below removes nothing and the result is
                // ERROR_NO_MATCHING_FEED.
                long videoFeedId = getVideoFeedId(db, feedItem);
                long removedSortId = getSortIdInQueue(db, videoFeedId);
                String selection = "play_queue_video_id = ?";
                String[] selectionArgs = { String.valueOf(videoFeedId) };
                // The active video's sort id is read before the delete, while its row still
                // exists. When the removed video is the active one, this equals removedSortId.
                long activeSortId = getSortIdInQueue(db, appPreference.getActiveFeedId());
                int deletedRows = db.delete("play_queue", selection, selectionArgs);
                if (deletedRows > 0) {
                    // Shifts every later row down by one so sort ids stay contiguous from 1. For
                    // example, removing sort id 2 from a 5-row queue turns 3, 4 and 5 into 2, 3
                    // and 4.
                    db.execSQL("UPDATE play_queue SET play_queue_sort_id = play_queue_sort_id - 1 WHERE play_queue_sort_id > ?", new Object[] {removedSortId});
                    // The status distinguishes removing the active video from removing any other.
                    // It compares local ids against the stored active id.
                    status = videoFeedId == appPreference.getActiveFeedId() ? REMOVED_CURRENT_ACTIVE_FEED : REMOVED_FEED;
                    long queueSize = DatabaseUtils.queryNumEntries(db, "play_queue", null, null);
                    // An empty queue overrides the previous status and clears the active id to -1.
                    // Because the status is no longer REMOVED_CURRENT_ACTIVE_FEED, the block that
                    // picks a new active video is skipped.
                    if (queueSize == 0) { // empty queue
                        status = EMPTY_QUEUE;
                        appPreference.setActiveFeedId(-1).commit();
                    }
                    if (status == REMOVED_CURRENT_ACTIVE_FEED) {
                        // The removed song's sort id was read before the delete, because its queue
                        // row no longer exists afterwards. The rows after it moved up by one, so if
                        // the queue still has at least that many rows, the row now at that same
                        // sort id (the next song) becomes active; otherwise the row at the sort id
                        // one lower does.
                        if (queueSize >= activeSortId) { // next song exists. so take that one
                            // Worked case: in a 5-row queue with the active song at 3 removed, 4
                            // rows remain and 4 >= 3, so the row now at 3, formerly at 4, becomes
                            // active.
                            Cursor c = db.query("play_queue", new String [] {"play_queue_video_id"},
                                    "play_queue_sort_id = ?", new String [] {String.valueOf(activeSortId)},
                                    null, null, null);
                            if (c != null && c.getCount() > 0) {
                                c.moveToFirst();
                                appPreference.setActiveFeedId(c.getLong(c.getColumnIndexOrThrow("play_queue_video_id"))).commit();
                            }
                            if (c != null) {
                                c.close();
                            }
                        } else if (queueSize < activeSortId) { // no next song exists so take the previous one
                            // Worked case: removing the active song at 5 from a 5-row queue leaves
                            // 4 rows and 4 < 5, so the row at sort id 4 becomes active.
                            Cursor c = db.query("play_queue", new String [] {"play_queue_video_id"},
                                    "play_queue_sort_id = ?", new String [] {String.valueOf(activeSortId - 1)},
                                    null, null, null);
                            if (c != null && c.getCount() > 0) {
                                c.moveToFirst();
                                appPreference.setActiveFeedId(c.getLong(c.getColumnIndexOrThrow("play_queue_video_id"))).commit();
                            }
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                db.close();
                return status;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (callback != null) {
                    // Each of the four status codes has its own callback method. A null callback
                    // discards the outcome.
                    switch (result) {
                        case ERROR_NO_MATCHING_FEED:
                            callback.onFeedNotFoundError();
                            break;
                        case REMOVED_CURRENT_ACTIVE_FEED:
                            callback.onRemoveActiveFeed();
                            break;
                        case REMOVED_FEED:
                            callback.onRemoveFeed();
                            break;
                        case EMPTY_QUEUE:
                            callback.onEmptyQueue();
                            break;
                    }
                }
            }
        }.execute();
    }

    @Override
    public void getMyAccountData(final CallbackLoadData<List<MyAccountItem>> callback) {
        // Builds the flat list for the account screen. It holds three sections (playlists,
        // favourites, queue), and each is a title item followed by up to FEED_LIMIT entries or a
        // single empty-section item.
        new AsyncTask<Void, Void, List<MyAccountItem>>() {
            @Override
            protected List<MyAccountItem> doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                List<MyAccountItem> myAccountItemList = new ArrayList<>();
                // get all playlists
                Cursor c = db.query("playlist",
                        new String [] {"_id", "playlist_name", "playlist_thumb_medium", "playlist_count"},
                        null, null, null, null, "_id ASC");
                // The playlist query has no LIMIT, so getCount is the total number of playlists.
                // The title shows "more" when there are over four.
                myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_TITLE_PLAYLIST).setShowMore(c.getCount() > FEED_LIMIT));
                if (c.getCount() > 0) {
                    // moveToNext runs before the position check, so the loop stops once the cursor
                    // reaches position 4, after rows 0 to 3. For example, 6 playlists add 4 items
                    // and set show-more.
                    while (c.moveToNext() && c.getPosition() != FEED_LIMIT) {
                        myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_PLAYLIST)
                                .setPlaylistItem(new PlaylistItem()
                                .setName(c.getString(c.getColumnIndexOrThrow("playlist_name")))
                                .setThumbMedium(c.getString(c.getColumnIndexOrThrow("playlist_thumb_medium")))
                                .setCount(c.getLong(c.getColumnIndexOrThrow("playlist_count")))
                                .setId(c.getLong(c.getColumnIndexOrThrow("_id")))));
                    }
                } else { // empty view
                    myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_EMPTY_PLAYLIST));
                }
                c.close();
                // get favourites list
                c = db.rawQuery("SELECT * FROM fav_list a INNER JOIN video_feed b ON a.fav_item_video_id=b._id ORDER BY fav_item_sort_id ASC LIMIT " + String.valueOf(FEED_LIMIT + 1),
                        new String[]{});
                // The query fetches at most FEED_LIMIT + 1 rows, which is 5. A count of 5
                // therefore means at least one favourite beyond the four shown.
                myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_TITLE_FAVORITE).setShowMore(c.getCount() > FEED_LIMIT));
                if (c.getCount() > 0) {
                    while (c.moveToNext() && c.getPosition() != FEED_LIMIT) {
                        FeedItem feedItem = new FeedItem();
                        // The local id is the favourite's video row id, which deleteFromFavorites
                        // uses directly when it is not -1.
                        feedItem.setLocalId(c.getLong(c.getColumnIndexOrThrow("fav_item_video_id")));
                        feedItem.setYoutubeId(c.getString(c.getColumnIndexOrThrow("video_feed_video_id")));
                        feedItem.setSnippet(new Snippet()
                                .withTitle(c.getString(c.getColumnIndexOrThrow("video_feed_name")))
                                .withDescription(c.getString(c.getColumnIndexOrThrow("video_feed_desc")))
                                .withChannelTitle(c.getString(c.getColumnIndexOrThrow("video_feed_user_name")))
                                .withThumbnails(new Thumbnails()
                                        .setMedium(new Thumbnail()
                                                .withUrl(c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                        feedItem.setEtag(c.getString(c.getColumnIndexOrThrow("video_feed_etag")));
                        feedItem.setContentDetails(new ContentDetails()
                                .withDuration(c.getString(c.getColumnIndexOrThrow("video_feed_duration"))));
                        feedItem.setStatistics(new Statistics()
                                .withViewCount(c.getString(c.getColumnIndexOrThrow("video_feed_view_count"))));
                        myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_FAVORITE).setFeedItem(feedItem));
                    }
                } else { // empty view
                    myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_EMPTY_FAV_LIST));
                }
                c.close();
                // get queue list
                c = db.rawQuery("SELECT * FROM play_queue a INNER JOIN video_feed b ON a.play_queue_video_id=b._id ORDER BY play_queue_sort_id ASC LIMIT " + String.valueOf(FEED_LIMIT + 1),
                        new String[]{});
                // Same header, limit and show-more rule as the favourites, applied to the queue in
                // play order.
                myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_TITLE_QUEUE).setShowMore(c.getCount() > FEED_LIMIT));
                if (c.getCount() > 0) {
                    while (c.moveToNext() && c.getPosition() != FEED_LIMIT) {
                        FeedItem feedItem = new FeedItem();
                        feedItem.setLocalId(c.getLong(c.getColumnIndexOrThrow("play_queue_video_id")));
                        feedItem.setYoutubeId(c.getString(c.getColumnIndexOrThrow("video_feed_video_id")));
                        feedItem.setSnippet(new Snippet()
                                .withTitle(c.getString(c.getColumnIndexOrThrow("video_feed_name")))
                                .withDescription(c.getString(c.getColumnIndexOrThrow("video_feed_desc")))
                                .withChannelTitle(c.getString(c.getColumnIndexOrThrow("video_feed_user_name")))
                                .withThumbnails(new Thumbnails()
                                        .setMedium(new Thumbnail()
                                                .withUrl(c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                        feedItem.setEtag(c.getString(c.getColumnIndexOrThrow("video_feed_etag")));
                        feedItem.setContentDetails(new ContentDetails()
                                .withDuration(c.getString(c.getColumnIndexOrThrow("video_feed_duration"))));
                        feedItem.setStatistics(new Statistics()
                                .withViewCount(c.getString(c.getColumnIndexOrThrow("video_feed_view_count"))));
                        myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_PLAY_QUEUE).setFeedItem(feedItem));
                    }
                } else { // empty view
                    // Marks an empty queue so the screen can show an empty section instead of no
                    // queue section at all.
                    myAccountItemList.add(new MyAccountItem().setType(MyAccountItem.TYPE_EMPTY_QUEUE));
                }
                c.close();
                db.close();
                return myAccountItemList;
            }

            @Override
            protected void onPostExecute(List<MyAccountItem> result) {
                if (callback != null) {
                    // The list always contains the three title items, so any completed task takes
                    // the onSuccess path.
                    if (result == null || result.isEmpty()) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void getFavList(final CallbackLoadData<List<FeedItem>> callback) {
        // Loads every favourite in ascending fav_item_sort_id, joined with its video row. An empty
        // list is reported as onDataNotAvailable.
        new AsyncTask<Void, Void, List<FeedItem>>() {
            @Override
            protected List<FeedItem> doInBackground(Void... voids) {
                List<FeedItem> favList = new ArrayList<>();
                SQLiteDatabase db = feedDbHelper.getReadableDatabase();
                Cursor c = db.rawQuery("SELECT * FROM fav_list a INNER JOIN video_feed b ON a.fav_item_video_id=b._id ORDER BY fav_item_sort_id ASC",
                        new String[]{});
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        FeedItem feedItem = new FeedItem();
                        // The local id comes from fav_item_video_id, which is equal to
                        // video_feed._id through the join.
                        feedItem.setLocalId(c.getLong(c.getColumnIndexOrThrow("fav_item_video_id")));
                        feedItem.setYoutubeId(c.getString(c.getColumnIndexOrThrow("video_feed_video_id")));
                        feedItem.setSnippet(new Snippet()
                                .withTitle(c.getString(c.getColumnIndexOrThrow("video_feed_name")))
                                .withDescription(c.getString(c.getColumnIndexOrThrow("video_feed_desc")))
                                .withChannelTitle(c.getString(c.getColumnIndexOrThrow("video_feed_user_name")))
                                .withThumbnails(new Thumbnails()
                                        .setMedium(new Thumbnail()
                                                .withUrl(c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"))))));
                        feedItem.setEtag(c.getString(c.getColumnIndexOrThrow("video_feed_etag")));
                        feedItem.setContentDetails(new ContentDetails()
                                .withDuration(c.getString(c.getColumnIndexOrThrow("video_feed_duration"))));
                        feedItem.setStatistics(new Statistics()
                                .withViewCount(c.getString(c.getColumnIndexOrThrow("video_feed_view_count"))));
                        favList.add(feedItem);
                    }
                }
                if (c != null) {
                    c.close();
                }
                db.close();
                return favList;
            }

            @Override
            protected void onPostExecute(List<FeedItem> result) {
                if (callback != null) {
                    if (result.isEmpty()) {
                        callback.onDataNotAvailable();
                    } else {
                        callback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void addAllFromPlaylistIntoQueue(final long playlistId, final CallbackAddAllFromPlaylist callback) {
        // Replaces the whole play queue with one playlist's entries in playlist order, and makes
        // the first of them active. The result is true only when the playlist had entries.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean status = false;
                // The queue is deleted before the playlist is read. An empty or unknown playlist
                // therefore still leaves the queue empty, with the active id unchanged.
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // first clear queue list
                db.delete("play_queue", null, null);
                // now add all feeds in playlist to queue
                int sortId = 0;
                String[] projection = new String[] { "playlist_feed_video_id" };
                String selection = "playlist_feed_parent_id = ?";
                String[] selectionArgs = { String.valueOf(playlistId) };
                // Ordering by playlist_feed_sort_id makes the queue follow the playlist's order.
                Cursor c = db.query("playlist_feed", projection, selection, selectionArgs, null, null, "playlist_feed_sort_id ASC");
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        long videoFeedId = c.getLong(c.getColumnIndexOrThrow("playlist_feed_video_id"));
                        // Queue sort ids become 1 to n in cursor order. For example, a 3-entry
                        // playlist gives sort ids 1, 2 and 3.
                        insertIntoQueue(db, videoFeedId, sortId + 1);
                        // Only the first entry, with sort id 1, is stored as the active video.
                        if (sortId == 0) {
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }
                        sortId++;
                    }
                    // Set only after at least one row was inserted. false leads to
                    // onErrorEmptyPlaylist.
                    status = true;
                }
                if (c != null) {
                    c.close();
                }
                db.close();
                return status;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onErrorEmptyPlaylist();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void playAllFromPlaylist(long playlistId, final CallbackPlayAllFromPlaylist callback) {
        // Clears the queue, refills it from the playlist in sort order with sort ids from 1, and
        // makes the first entry active. The result is reported through a
        // CallbackPlayAllFromPlaylist.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean status = false;
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // first clear queue list
                db.delete("play_queue", null, null);
                // now add all feeds in playlist to queue
                int sortId = 0;
                String[] projection = new String[] { "playlist_feed_video_id" };
                String selection = "playlist_feed_parent_id = ?";
                String[] selectionArgs = { String.valueOf(playlistId) };
                // Entries come back in ascending playlist_feed_sort_id, so play starts at the
                // playlist's first entry.
                Cursor c = db.query("playlist_feed", projection, selection, selectionArgs, null, null, "playlist_feed_sort_id ASC");
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        long videoFeedId = c.getLong(c.getColumnIndexOrThrow("playlist_feed_video_id"));
                        insertIntoQueue(db, videoFeedId, sortId + 1);
                        if (sortId == 0) {
                            appPreference.setActiveFeedId(videoFeedId).commit();
                        }
                        sortId++;
                    }
                    status = true;
                }
                if (c != null) {
                    c.close();
                }
                db.close();
                return status;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onErrorEmptyPlaylist();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void clearQueue(final CallbackClearQueue callback) {
        // Deletes every queue row. The result is fixed at true, so a non-null callback always
        // receives onSuccess.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                db.delete("play_queue", null, null);
                db.close();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null && result) {
                    callback.onSuccess();
                }
            }
        }.execute();
    }

    @Override
    public void deletePlaylist(final long playlistId, final CallbackDeleteItem callback) {
        // Deletes a playlist and all its entries. Entries are removed first, by parent id, and
        // then the playlist row itself.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean status = false;
                // delete playlist from list
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // first clear all playlist items of that playlist id
                String whereClausePlaylistFeed = "playlist_feed_parent_id = ?";
                String[] whereArgsPlaylistFeed = { String.valueOf(playlistId) };
                db.delete("playlist_feed", whereClausePlaylistFeed, whereArgsPlaylistFeed);
                // now delete the playlist item itself
                String whereClausePlaylist = "_id = ?";
                String [] whereArgsPlaylist = { String.valueOf(playlistId) };
                // Success depends only on the playlist row. An unknown id deletes nothing and is
                // reported as onFeedNotFound even if stray entries were removed.
                int rowsDeleted = db.delete("playlist", whereClausePlaylist, whereArgsPlaylist);
                if (rowsDeleted > 0) {
                    status = true;
                }
                db.close();
                return status;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onFeedNotFound();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void deleteFromFavorites(final FeedItem feedItem, final CallbackDeleteItem callback) {
        // Removes one video from the favourites. The result is true only when a fav_list row was
        // deleted.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean status = false;
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // get video feed id
                long videoFeedId = -1;
                // A local id of -1 means the item did not come from a database query. It is then
                // resolved through getYoutubeId, which inserts a video row when none matches.
                if (feedItem.getLocalId() == -1) {
                    videoFeedId = getVideoFeedId(db, feedItem);
                } else {
                    videoFeedId = feedItem.getLocalId();
                }
                // read sort id of the song to delete
                String projection[] = new String[] {"_id", "fav_item_video_id", "fav_item_sort_id"};
                String selection = "fav_item_video_id = ?";
                String[] selectionArgs = {
                        String.valueOf(videoFeedId)
                };
                Cursor c = db.query("fav_list", projection, selection, selectionArgs, null, null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    c.getLong(c.getColumnIndexOrThrow("fav_item_sort_id"));
                }
                if (c != null) {
                    c.close();
                }
                // delete from favourite list;
                String whereClausePlaylist = "fav_item_video_id = ?";
                String [] whereArgsPlaylist = { String.valueOf(videoFeedId) };
                // Deletes by video row id, so every favourite row for this video is removed. Zero
                // rows leads to onFeedNotFound.
                int rowsDeleted = db.delete("fav_list", whereClausePlaylist, whereArgsPlaylist);
                if (rowsDeleted > 0) {
                    status = true;
                }
                db.close();
                return status;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onFeedNotFound();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void deleteFromPlaylist(final long playlistId, final FeedItem feedItem, final CallbackDeleteItem callback) {
        // Removes one video from one playlist, then rewrites the playlist's stored count and
        // thumbnail from what remains.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean status = false;
                SQLiteDatabase db = feedDbHelper.getWritableDatabase();
                // get video feed id
                long videoFeedId = -1;
                // The same local-id rule as deleteFromFavorites applies here: -1 triggers a
                // lookup, and any other value is used as the video row id.
                if (feedItem.getLocalId() == -1) {
                    videoFeedId = getVideoFeedId(db, feedItem);
                } else {
                    videoFeedId = feedItem.getLocalId();
                }
                // get sort id for delete song
                long currentSortId = -1;
                String projection[] = new String[] {"_id", "playlist_feed_video_id", "playlist_feed_sort_id"};
                String selection = "playlist_feed_parent_id=? and playlist_feed_video_id=?";
                String[] selectionArgs = {
                        String.valueOf(playlistId), String.valueOf(videoFeedId)
                };
                // Looks up the entry by playlist and video together. The delete and the count
                // update below run only when this finds it.
                Cursor c = db.query("playlist_feed", projection, selection, selectionArgs, null, null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    currentSortId = c.getLong(c.getColumnIndexOrThrow("playlist_feed_sort_id"));
                }
                if (c != null) {
                    c.close();
                }
                // delete from playlist;
                if (currentSortId > -1) {
                    String whereClausePlaylist = "playlist_feed_parent_id=? and playlist_feed_video_id=?";
                    String[] whereArgsPlaylist = {String.valueOf(playlistId), String.valueOf(videoFeedId)};
                    int rowsDeleted = db.delete("playlist_feed", whereClausePlaylist, whereArgsPlaylist);
                    if (rowsDeleted > 0) {
                        status = true;
                    }
                    // now check if playlist has other elements or not. if yes then set that thumb else keep empty and count 0
                    long playlistTotalFeedCount = DatabaseUtils.queryNumEntries(db, "playlist_feed", "playlist_feed_parent_id=?", new String[] {String.valueOf(playlistId)});
                    if (playlistTotalFeedCount == 0) { // empty playlist
                        ContentValues values = new ContentValues();
                        values.put("playlist_count", playlistTotalFeedCount);
                        values.put("playlist_thumb_medium", "");
                        db.update("playlist", values, "_id=?", new String[] {String.valueOf(playlistId)});
                    } else {  // non empty playlist
                        ContentValues values = new ContentValues();
                        values.put("playlist_count", playlistTotalFeedCount);
                        // The thumbnail is taken from the remaining entry with the lowest sort id,
                        // so removing the first video moves the thumbnail to the next one.
                        values.put("playlist_thumb_medium", getFirstPlaylistItemThumb(db, playlistId));
                        db.update("playlist", values, "_id=?", new String[] {String.valueOf(playlistId)});
                    }
                }
                db.close();
                return status;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onFeedNotFound();
                    }
                }
            }
        }.execute();
    }


    /**
     * Returns the medium thumbnail URL of the playlist entry with the lowest sort id. The result
     * is an empty string when the playlist has no entries or that column is null, so callers never
     * receive null.
     */
    private String getFirstPlaylistItemThumb(SQLiteDatabase db, long playlistId) {
        String playlistThumbMedium = null;
        // LIMIT 1 with ascending sort id picks the first entry in play order.
        Cursor c = db.rawQuery("SELECT * FROM playlist_feed a INNER JOIN video_feed b ON a.playlist_feed_video_id=b._id WHERE playlist_feed_parent_id=? ORDER BY playlist_feed_sort_id ASC LIMIT 1",
                new String[]{String.valueOf(playlistId)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            playlistThumbMedium = c.getString(c.getColumnIndexOrThrow("video_feed_thumb_medium"));
        }
        if (c != null) {
            c.close();
        }
        if (playlistThumbMedium == null) {
            playlistThumbMedium = "";
        }
        return playlistThumbMedium;
    }

    /**
     * Inserts one queue row with the given sort id but shifts nothing. Callers make that sort id
     * free beforehand, by shifting rows or by using count + 1.
     */
    private void insertIntoQueue(SQLiteDatabase db, long videoFeedId, long nextSortId) {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("play_queue_video_id", videoFeedId);
        values.put("play_queue_sort_id", nextSortId);
        db.insert("play_queue", null, values);
    }

    /**
     * Inserts one playlist entry and returns the new row id from SQLiteDatabase.insert, or -1 when
     * the insert fails. addToPlaylist treats that -1 as "nothing added".
     */
    private long insertIntoPlaylist(SQLiteDatabase db, long videoFeedId, long nextSortId, long playlistId) {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("playlist_feed_parent_id", playlistId);
        values.put("playlist_feed_video_id", videoFeedId);
        values.put("playlist_feed_sort_id", nextSortId);
        return db.insert("playlist_feed", null, values);
    }

    /**
     * Returns the play_queue_sort_id of the queue row for a video row id, or -1 when that video is
     * not queued. It is also called with the stored active id, where -1 stands for "no active song
     * in the queue".
     */
    private long getSortIdInQueue(SQLiteDatabase db, long videoId) {
        String[] projection = new String[] { "play_queue_sort_id" };
        String selection = "play_queue_video_id =?";
        String[] selectionArgs = {
                String.valueOf(videoId)
        };
        Cursor c = db.query("play_queue", projection, selection, selectionArgs, null, null, null);
        long currentSortId = -1;
        // Only the first matching row is read. The insert paths keep one queue row per video,
        // because addToQueue checks for an existing row before inserting.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            currentSortId = c.getLong(c.getColumnIndexOrThrow("play_queue_sort_id"));
        }
        if (c != null) {
            c.close();
        }
        return currentSortId;
    }

    /**
     * Maps a FeedItem to its video_feed _id by matching getYoutubeId. When no row matches, it
     * inserts one built from the item and returns the new id, or -1 when that insert fails.
     */
    private long getVideoFeedId(SQLiteDatabase db, FeedItem feedItem) {
        long videoFeedId = -1;
        // get video feed id
        String projection[] = new String[] { "_id" };
        String selection = "video_feed_video_id =?";
        String[] selectionArgs = {
                feedItem.getYoutubeId()
        };
        // getYoutubeId is a bound argument, so it must be non-null.
        Cursor c = db.query("video_feed", projection, selection, selectionArgs, null, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            videoFeedId = c.getLong(c.getColumnIndexOrThrow("_id"));
        } else { // add it to db and get its _id
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("video_feed_name", feedItem.getSnippet().getTitle());
            values.put("video_feed_desc", feedItem.getSnippet().getDescription());
            // Channel title and view count are stored as empty strings when missing or empty. A
            // null getStatistics is allowed here.
            values.put("video_feed_user_name", TextUtils.isEmpty(feedItem.getSnippet().getChannelTitle()) ? "" : feedItem.getSnippet().getChannelTitle());
            values.put("video_feed_view_count", (feedItem.getStatistics() == null || TextUtils.isEmpty(feedItem.getStatistics().getViewCount())) ? "" : feedItem.getStatistics().getViewCount());
            // Unlike the two fields above, the thumbnail chain and getContentDetails are read
            // without null checks, so they must be present whenever a new video row is inserted.
            values.put("video_feed_thumb_medium", feedItem.getSnippet().getThumbnails().getMedium().getUrl());
            values.put("video_feed_duration", feedItem.getContentDetails().getDuration());
            values.put("video_feed_video_id", feedItem.getYoutubeId());
            values.put("video_feed_etag", feedItem.getEtag());
            // The new row id becomes the local id that the playlist, favourite and queue rows
            // store.
            videoFeedId = db.insert("video_feed", null, values);
        }
        if (c != null) {
            c.close();
        }
        return videoFeedId;
    }
}
