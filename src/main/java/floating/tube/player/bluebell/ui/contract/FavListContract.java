/*
 * Declares the View and Presenter for a FeedItem list screen whose presenter has a
 * delete-from-favorite handler where the feed contracts have add-to-favorite. Every presenter
 * handler takes the FeedItem it acts on, and both sides extend the BaseContract types, so onStart
 * and onDestroy come with the Presenter.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface FavListContract {
    interface View extends BaseContract.BaseView {
        void startPopupVideoPlayer();

        void showProgressView();

        void hideLoadingViews();

        void showRetryView();

        void showNoItemsFoundView();

        void loadData(List<FeedItem> items);

        void showToast(String text);

        /**
         * The FeedItem passed here has the same type as the first argument of
         * onClickAddToSelectedPlaylist and onClickAddToNewPlaylist below.
         */
        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void onClickPlayNow(FeedItem item);

        void onClickPlayNext(FeedItem item);

        void onClickAddToQueue(FeedItem item);

        void onClickDeleteFromFavorite(FeedItem item);

        void onClickAddToPlayList(FeedItem item);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);

        void onClickRetryView();
    }
}
