/*
 * Declares a CategoryItem list screen: the View takes the list plus loading, retry, empty and
 * toast calls, and the Presenter adds only onClickRetryView to onStart and onDestroy.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.youtube.category.CategoryItem;

import java.util.List;

public interface GenresListContract {
    interface View extends BaseContract.BaseView {
        void showProgressView();

        void hideLoadingViews();

        void showRetryView();

        void showNoItemsFoundView();

        void loadData(List<CategoryItem> items);

        void showToast(String text);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void onClickRetryView();
    }
}
