/*
 * Shows the stored favourites list and offers playlist, queue, play and delete actions on its
 * items. All data comes from the local FeedDb store obtained in the constructor, and every result
 * comes back through a callback. onStart and retry both go through fetchFeed, which shows progress
 * and then hands the loaded items or an empty state to the view. Every callback checks the shared
 * view field, which onDestroy nulls, so late results are ignored. The queue callbacks differ:
 * play-next and play-now start the popup player even on a duplicate, while add-to-queue only shows
 * a toast.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.ui.contract.FavListContract;

import java.util.ArrayList;
import java.util.List;

public class FavListPresenter implements FavListContract.Presenter {

    private final Context context;
    /**
     * Nulled by onDestroy; every callback tests it before use.
     */
    private FavListContract.View view;
    /**
     * The shared store from FeedDbSource. onDestroy nulls it, so the onClick methods, which use it
     * without a check, must run only before teardown.
     */
    private FeedDb feedDb;

    public FavListPresenter(Context context, FavListContract.View view) {
        this.view = view;
        this.context = context;
        feedDb = FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * With a null view no load starts, so a retry after onDestroy does nothing.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getFavList(new FavListLoadCallback());
        }
    }

    @Override
    public void onDestroy() {
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new FavListAddToQueueCallback());
    }

    @Override
    public void onClickPlayNext(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new FavListPlayNextCallback());
    }

    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new FavListPlayNowCallback());
    }

    @Override
    public void onClickAddToPlayList(final FeedItem feedItem) {
        // When no playlists exist, the chooser still opens with an empty list so the user can
        // create a new one.
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> playlists) {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, playlists);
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
    public void onClickAddToSelectedPlaylist(FeedItem feedItem, final PlaylistItem playlistItem) {
        // The duplicate toast is formatted with the chosen playlist's name.
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), playlistItem.getName()));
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
    public void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName) {
        feedDb.addToNewPlaylist(feedItem, playlistName, new FavListNewPlaylistCallback());
    }

    @Override
    public void onClickDeleteFromFavorite(FeedItem feedItem) {
        // The result of the delete is not passed to the view.
        feedDb.deleteFromFavorites(feedItem, new DeleteFavoriteCallback());
    }

    class DeleteFavoriteCallback implements FeedDb.CallbackDeleteItem {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFeedNotFound() {
        }
    }

    /**
     * Receives the loaded favourites. On success the loading views are hidden before the items are
     * loaded. When no data is available, only the no-items view is requested.
     */
    class FavListLoadCallback implements FeedDb.CallbackLoadData<List<FeedItem>> {

        @Override
        public void onSuccess(List<FeedItem> items) {
            if (view != null) {
                view.hideLoadingViews();
                view.loadData(items);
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
     * A duplicate playlist name gets its own message; success uses the same toast as the other add
     * actions.
     */
    class FavListNewPlaylistCallback implements FeedDb.CallbackAddToNewPlaylist {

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

    /**
     * Adds to the end of the queue. The duplicate message is formatted with the playing-queue
     * title.
     */
    class FavListAddToQueueCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_playing_queue)));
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
     * The player starts even when the video is already queued; only a real insertion adds the
     * success toast.
     */
    class FavListPlayNextCallback implements FeedDb.CallbackAddToPlaylist {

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
     * Starts the popup player on both outcomes with no toast, as play-now does in the category
     * feed.
     */
    class FavListPlayNowCallback implements FeedDb.CallbackAddToPlaylist {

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
}
