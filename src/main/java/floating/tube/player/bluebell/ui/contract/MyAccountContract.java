package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.MyAccountItem;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

/**
 * Declares one View and Presenter pair that handles both whole playlists and single FeedItem
 * entries. The View takes a list of MyAccountItem rather than FeedItem, and also has refreshUI
 * with no arguments. Presenter handlers for whole playlists work from a long id, deleting takes a
 * PlaylistItem, and the per-item handlers take a FeedItem.
 */
public interface MyAccountContract {
    interface View extends BaseContract.BaseView {
        void startPopupVideoPlayer();

        void showProgressView();

        void hideLoadingViews();

        void showRetryView();

        void showNoItemsFoundView();

        void loadData(List<MyAccountItem> items);

        void showToast(String text);

        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);

        void refreshUI();
    }

    interface Presenter extends BaseContract.BasePresenter {
        /**
         * Works from the long id alone, so the caller needs no PlaylistItem object to play or
         * queue a whole playlist.
         */
        void onClickPlayAllFromPlaylist(long playlistId);

        void onClickAddAllToQueue(long playlistId);

        void onClickDeletePlaylist(final PlaylistItem playlistItem);

        void onClickPlayNow(FeedItem item);

        void onClickPlayNext(FeedItem item);

        void onClickAddToQueue(FeedItem item);

        void onClickAddToFavorite(FeedItem item);

        /**
         * Both delete handlers take only the FeedItem; neither takes a queue or list position.
         */
        void onClickDeleteFromQueue(FeedItem item);

        void onClickDeleteFromFavorite(FeedItem item);

        void onClickAddToPlayList(FeedItem item);

        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);

        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);

        void onClickRetryView();
    }
}
