/*
 * Declares the View and Presenter for a list of FeedItem entries that the View can reorder by
 * position. Unlike the other contracts, onClickPlayNext here takes the whole list and an index as
 * well as the item, and onClickClearQueue takes no arguments.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public interface PlayingQueueContract {
    interface View extends BaseContract.BaseView {
        void startPopupVideoPlayer();
        void showProgressView();
        void hideLoadingViews();
        void showRetryView();
        void showNoItemsFoundView();
        void loadData(List<FeedItem> itemList);
        void showToast(String text);
        /**
         * Both arguments are int positions; this interface puts no bounds on them and does not say
         * whether they may be equal.
         */
        void moveViewItem(int fromPosition, int toPosition);
        void showPlaylistChooserDialog(FeedItem item, List<PlaylistItem> playlists);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void onClickClearQueue();
        void onClickPlayNow(FeedItem currentFeedItem);
        /**
         * Takes the list, the item and its int position together; this interface does not require
         * the position to match the item's place in the list.
         */
        void onClickPlayNext(final List<FeedItem> itemList, final FeedItem item, final int position);
        void onClickAddToQueue(FeedItem item);
        void onClickAddToFavorite(FeedItem item);
        void onClickDeleteFromQueue(FeedItem item);
        void onClickAddToPlayList(FeedItem item);
        void onClickAddToSelectedPlaylist(FeedItem item, PlaylistItem playlistItem);
        void onClickAddToNewPlaylist(FeedItem item, String newPlaylistName);
        void onClickRetryView();
    }
}
