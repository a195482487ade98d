/*
 * Shows the videos of one stored playlist and passes the user's actions on them to the local
 * FeedDb, turning its callbacks into view updates. onStart and onClickRetryView both go through
 * fetchFeed, which shows progress and requests the feed for the playlistId given at construction;
 * LoadFeedCallback then binds the data or shows the empty view. Every callback reads the shared
 * view field first, so results that arrive after onDestroy has nulled it are dropped. The action
 * methods call feedDb without such a check, so they rely on onDestroy not having run yet.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.ui.contract.PlaylistSubContract;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSubPresenter implements PlaylistSubContract.Presenter {

    /**
     * Fixed at construction; both the feed request and item deletion use this one playlist.
     */
    private final long playlistId;
    /**
     * Set to null by onDestroy; every callback tests it before touching the UI.
     */
    private PlaylistSubContract.View view;
    /**
     * Used only to resolve string resources for toast messages.
     */
    private final Context context;
    private FeedDb feedDb;

    public PlaylistSubPresenter(Context appContext, PlaylistSubContract.View view, long playlistId) {
        this.view = view;
        this.context = appContext;
        this.feedDb = FeedDbSource.getInstance(appContext);
        this.playlistId = playlistId;
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Does nothing once the view is gone, so a retry after onDestroy sends no request; progress is
     * shown first and stays until LoadFeedCallback replaces it.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getPlaylistSubFeed(playlistId, new LoadFeedCallback());
        }
    }

    @Override
    public void onDestroy() {
        // Pending callbacks now see a null view and discard their results; feedDb is dropped too,
        // so any later action method would dereference null.
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        // The three queue actions differ only in the action passed. Their callbacks decide what
        // the user sees.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new AddToQueueCallback());
    }

    @Override
    public void onClickPlayNext(FeedItem feedItem) {
        // PlayNextCallback shows a success toast and starts the player, or only starts the player
        // when the item was already queued.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new PlayNextCallback());
    }

    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        // PlayNowCallback starts the popup player on both outcomes, so a duplicate still leads to
        // playback.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new PlayNowCallback());
    }

    @Override
    public void onClickAddToFavorite(FeedItem feedItem) {
        feedDb.addToFavList(feedItem, new AddToFavoritesCallback());
    }

    @Override
    public void onClickAddToPlayList(FeedItem feedItem) {
        // The chooser dialog opens in both outcomes; when no playlists are available it receives
        // an empty list instead of nothing.
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> data) {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, data);
                }
            }

            @Override
            public void onDataNotAvailable() {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, new ArrayList<PlaylistItem>());
                }
            }
        });
    }

    @Override
    public void onClickAddToSelectedPlaylist(FeedItem feedItem, PlaylistItem playlistItem) {
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // The duplicate-video template is filled with the chosen playlist's name; the
                    // queue and favorites callbacks fill the same template with their own titles.
                    view.showToast(String.format(
                            context.getString(R.string.toast_playlist_error_duplicate_video), playlistItem.getName()
                    ));
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }

    @Override
    public void onClickAddToNewPlaylist(FeedItem feedItem, String title) {
        feedDb.addToNewPlaylist(feedItem, title, new AddToNewPlaylistCallback());
    }

    @Override
    public void onClickDeleteFromPlaylist(FeedItem feedItem) {
        // The item is removed from this presenter's playlist only, identified by playlistId.
        feedDb.deleteFromPlaylist(playlistId, feedItem, new DeleteItemCallback());
    }

    /**
     * Receives the result of fetchFeed for this playlist.
     */
    class LoadFeedCallback implements FeedDb.CallbackLoadData<List<FeedItem>> {

        @Override
        public void onSuccess(List<FeedItem> data) {
            // Dropped once onDestroy has cleared the view. Any exception while hiding the loading
            // views or binding the data falls back to the no-items view instead of propagating.
            if (view != null) {
                try {
                    view.hideLoadingViews();
                    view.loadData(data);
                } catch (Exception e) {
                    view.showNoItemsFoundView();
                }
            }
        }

        @Override
        public void onDataNotAvailable() {
            if (view != null) {
                view.showNoItemsFoundView();
            }
        }
    }

    /**
     * Handles PLAY_LAST; a duplicate message names the playing queue as the target list.
     */
    class AddToQueueCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(
                        context.getString(R.string.toast_playlist_error_duplicate_video),
                        context.getString(R.string.title_playing_queue)
                ));
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

    class PlayNowCallback implements FeedDb.CallbackAddToPlaylist {
        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.startPopupVideoPlayer();
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.startPopupVideoPlayer();
            }
        }
    }

    class PlayNextCallback implements FeedDb.CallbackAddToPlaylist {
        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.startPopupVideoPlayer();
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                view.startPopupVideoPlayer();
            }
        }
    }

    /**
     * A duplicate here means the video is already in favorites, and the message says so by title.
     */
    class AddToFavoritesCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(
                        context.getString(R.string.toast_playlist_error_duplicate_video),
                        context.getString(R.string.title_favorites)
                ));
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

    /**
     * The error case here concerns a playlist name that already exists, not a repeated video, so
     * it uses its own message without formatting.
     */
    class AddToNewPlaylistCallback implements FeedDb.CallbackAddToNewPlaylist {

        @Override
        public void onDuplicatePlaylistError() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_error_duplicate_name));
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

    class DeleteItemCallback implements FeedDb.CallbackDeleteItem {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFeedNotFound() {
        }
    }
}
