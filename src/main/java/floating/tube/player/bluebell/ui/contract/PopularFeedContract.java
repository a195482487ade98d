/*
 * Pairs a View for FeedItem lists, with loading, retry, empty, toast and playlist chooser calls,
 * with a Presenter whose handlers each take the FeedItem they act on. Through the BaseContract
 * types an implementing presenter also supplies onStart and onDestroy.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface PopularFeedContract {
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

        /**
         * Takes just the item, while showPlaylistChooserDialog on the View takes the item with a
         * list of PlaylistItem.
         */
        void onClickAddToPlayList(FeedItem item);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);

        void onClickRetryView();
    }
}
