/*
 * Declares the View and Presenter for a FeedItem list screen whose presenter also takes a query
 * String through onSubmitSearchQuery. The per-item handlers and the playlist chooser match the
 * other FeedItem contracts, and both sides extend the BaseContract types.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface SearchContract {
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
        /**
         * The query is a plain String; this interface sets no rule for null or empty text.
         */
        void onSubmitSearchQuery(String searchQuery);

        void onClickPlayNow(FeedItem item);

        void onClickPlayNext(FeedItem item);

        void onClickAddToQueue(FeedItem item);

        void onClickAddToFavorite(FeedItem item);

        void onClickAddToPlayList(FeedItem item);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);

        void onClickRetryView();
    }
}
