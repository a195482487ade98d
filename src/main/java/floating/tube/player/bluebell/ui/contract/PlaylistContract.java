/*
 * Declares a screen of PlaylistItem entries: whole-playlist play and queue handlers take a long
 * id, delete takes the PlaylistItem, and the View has no playlist chooser dialog.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.PlaylistItem;

import java.util.List;

public interface PlaylistContract {
    interface View extends BaseContract.BaseView{
        void showProgressView();
        void hideLoadingViews();
        void startPopupVideoPlayer();
        void showRetryView();
        void showNoItemsFoundView();
        void loadData(List<PlaylistItem> items);
        void showToast(String text);
    }

    interface Presenter extends BaseContract.BasePresenter{
        void onClickPlayAllFromPlaylist(long playlistId);
        void onClickAddAllToQueue(long playlistId);
        /**
         * Takes the PlaylistItem rather than its id, unlike the two handlers above.
         */
        void onClickDeletePlaylist(final PlaylistItem item);
        void onClickRetryView();
    }
}
