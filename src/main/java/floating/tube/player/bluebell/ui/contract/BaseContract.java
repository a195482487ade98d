/*
 * Shared parent types: each View extends BaseView, and each Presenter must supply onStart and
 * onDestroy.
 */
package floating.tube.player.bluebell.ui.contract;

public interface BaseContract {
    interface BaseView {
    }

    interface BasePresenter {
        void onStart();
        void onDestroy();
    }
}
