/*
 * Declares the asynchronous storage contract for favorites, user playlists, the play queue and
 * cached video items. Every operation returns void and reports its outcome through a nested
 * callback interface, which has one success method plus named failure cases such as duplicates,
 * empty playlists or missing items. The loading operations share the generic data callback,
 * parameterised by what they deliver. Playlists are addressed by a long id and videos by FeedItem
 * or a long video id.
 */
package floating.tube.player.bluebell.data;

import floating.tube.player.bluebell.model.MyAccountItem;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface FeedDb {

    interface CallbackAddAllFromPlaylist {
        void onErrorEmptyPlaylist();

        void onSuccess();
    }

    interface CallbackAddToNewPlaylist {
        void onDuplicatePlaylistError();

        void onSuccess();
    }

    interface CallbackAddToPlaylist {
        void onDuplicateSongError();

        void onSuccess();
    }

    interface CallbackClearQueue {
        void onSuccess();
    }

    interface CallbackDeleteItem {
        void onFeedNotFound();

        void onSuccess();
    }

    /**
     * Shared by every getter: onSuccess carries the loaded value (a list or a single FeedItem),
     * while onDataNotAvailable stands in for a null or empty result.
     */
    interface CallbackLoadData<T> {
        void onDataNotAvailable();

        void onSuccess(T data);
    }

    interface CallbackPlayAllFromPlaylist {
        void onErrorEmptyPlaylist();

        void onSuccess();
    }

    /**
     * Queue removal has four outcomes rather than a plain success/failure pair, so callers can
     * react differently when the removed item is the one currently playing (onRemoveActiveFeed)
     * versus any other item (onRemoveFeed).
     */
    interface CallbackRemoveFromQueue {
        void onEmptyQueue();

        void onFeedNotFoundError();

        void onRemoveActiveFeed();

        void onRemoveFeed();
    }

    /**
     * Reports onErrorEmptyPlaylist instead of success when the playlist holds no items to copy
     * into the queue.
     */
    void addAllFromPlaylistIntoQueue(long playlistId, CallbackAddAllFromPlaylist callbackAddAllFromPlaylist);

    void addToFavList(FeedItem item, CallbackAddToPlaylist callbackAddToPlaylist);

    /**
     * Creates a playlist under the given name and adds the item to it; a name clash is reported
     * through onDuplicatePlaylistError.
     */
    void addToNewPlaylist(FeedItem item, String playlistName, CallbackAddToNewPlaylist callbackAddToNewPlaylist);

    void addToPlaylist(FeedItem item, PlaylistItem playlistItem, CallbackAddToPlaylist callbackAddToPlaylist);

    void addToQueue(FeedItem item, int action, CallbackAddToPlaylist callbackAddToPlaylist);

    void clearQueue(CallbackClearQueue callbackClearQueue);

    void deleteFromFavorites(FeedItem item, CallbackDeleteItem callbackDeleteItem);

    void deleteFromPlaylist(long playlistId, FeedItem item, CallbackDeleteItem callbackDeleteItem);

    void deletePlaylist(long playlistId, CallbackDeleteItem callbackDeleteItem);

    void getFavList(CallbackLoadData<List<FeedItem>> callbackLoadData);

    void getMyAccountData(CallbackLoadData<List<MyAccountItem>> callbackLoadData);

    /**
     * Takes a video id like getVideoFeedItem but asks for the item following it, delivered through
     * the same single-item callback.
     */
    void getNextVideoFeedItem(long videoId, CallbackLoadData<FeedItem> callbackLoadData);

    void getPlayLists(CallbackLoadData<List<PlaylistItem>> callbackLoadData);

    void getPlayingQueue(CallbackLoadData<List<FeedItem>> callbackLoadData);

    void getPlaylistSubFeed(long playlistId, CallbackLoadData<List<FeedItem>> callbackLoadData);

    void getVideoFeedItem(long videoId, CallbackLoadData<FeedItem> callbackLoadData);

    /**
     * Shares its empty-playlist failure case with addAllFromPlaylistIntoQueue but has its own
     * callback type.
     */
    void playAllFromPlaylist(long playlistId, CallbackPlayAllFromPlaylist callbackPlayAllFromPlaylist);

    void removeFromQueue(FeedItem item, CallbackRemoveFromQueue callbackRemoveFromQueue);
}
