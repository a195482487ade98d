/*
 * Runs the playlist list screen. It loads all playlists from the FeedDb instance into the view and
 * passes play, delete and add-all actions to FeedDb, answering with a toast or the popup player.
 * onDestroy clears the view and FeedDb, and each acting callback checks the view before using it.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.ui.contract.PlaylistContract;

import java.util.List;

public class PlaylistPresenter implements PlaylistContract.Presenter {
    private final Context context;
    private PlaylistContract.View view;
    private FeedDb feedDb;

    public PlaylistPresenter(final Context context, PlaylistContract.View view) {
        this.view = view;
        this.context = context;
        feedDb = FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Shows the progress view first, then the playlists or the empty view; the retry action reruns
     * this.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
                @Override
                public void onSuccess(List<PlaylistItem> data) {
                    if (view != null) {
                        view.hideLoadingViews();
                        view.loadData(data);
                    }
                }

                @Override
                public void onDataNotAvailable() {
                    if (view != null) {
                        view.showNoItemsFoundView();
                    }
                }
            });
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

    /**
     * Only success opens the player; an empty playlist shows the error toast instead.
     */
    @Override
    public void onClickPlayAllFromPlaylist(long playlistId) {
        feedDb.playAllFromPlaylist(playlistId, new FeedDb.CallbackPlayAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.startPopupVideoPlayer();
                }
            }

            @Override
            public void onErrorEmptyPlaylist() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_error_empty_playlist));
                }
            }
        });
    }

    /**
     * Success has no view action, so this presenter does not reload the list after a delete; only
     * a missing playlist is reported.
     */
    @Override
    public void onClickDeletePlaylist(PlaylistItem playlistItem) {
        feedDb.deletePlaylist(playlistItem.getId(), new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFeedNotFound() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_item_not_found));
                }
            }
        });
    }

    /**
     * Calls playAllFromPlaylist, the same FeedDb operation as the play-all action. It differs only
     * in reporting: success shows the videos-added toast instead of opening the player.
     */
    @Override
    public void onClickAddAllToQueue(long playlistId) {
        feedDb.playAllFromPlaylist(playlistId, new FeedDb.CallbackPlayAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_success_videos_added));
                }
            }

            @Override
            public void onErrorEmptyPlaylist() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_error_empty_playlist));
                }
            }
        });
    }

}
