/*
 * Pairs a View that shows FeedItem lists, toasts and a playlist chooser with a Presenter of
 * per-item handlers, play, queue, favorite and playlist, plus a retry handler. Both extend the
 * BaseContract types, so any implementing presenter also supplies onStart and onDestroy.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface GenresContract {
    interface View extends BaseContract.BaseView {
        void startPopupVideoPlayer();

        void showProgressView();

        void hideLoadingViews();

        void showRetryView();

        void showNoItemsFoundView();

        void loadData(List<FeedItem> items);

        void showToast(String text);

        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void onClickPlayNow(FeedItem item);

        void onClickPlayNext(FeedItem item);

        void onClickAddToQueue(FeedItem item);

        void onClickAddToFavorite(FeedItem item);

        void onClickAddToPlayList(FeedItem item);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        /**
         * Takes a String name instead of a PlaylistItem; this interface puts no rule on an empty
         * or duplicate name.
         */
        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);

        void onClickRetryView();
    }
}
