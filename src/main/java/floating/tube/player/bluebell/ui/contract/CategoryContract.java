/*
 * Pairs a View that receives CategoryItem lists and shows loading, retry and empty states with a
 * Presenter whose only method of its own is onClickRetryView.
 */
package floating.tube.player.bluebell.ui.contract;

import floating.tube.player.bluebell.model.youtube.category.CategoryItem;

import java.util.List;

public interface CategoryContract {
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
