/*
 * Declares the View and Presenter for a FeedItem list screen that has a delete-from-playlist
 * handler beside the usual play, queue, favorite and playlist handlers. Both sides extend the
 * BaseContract types, so an implementing presenter must also supply onStart and onDestroy.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface PlaylistSubContract {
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

        /**
         * Takes only the FeedItem; no PlaylistItem or playlist id is passed alongside it.
         */
        void onClickDeleteFromPlaylist(FeedItem item);

        void onClickAddToPlayList(FeedItem item);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);

        void onClickAddToFavorite(FeedItem item);

        void onClickRetryView();
    }
}
