/*
 * Builds a fixed, in-memory list of music genres and hands it to the genres list view, with no
 * network or database work involved. Each entry is a CategoryItem whose Snippet carries a
 * localized title from string resources and a drawable resource id for its thumbnail. onStart and
 * onClickRetryView both run the same builder, so a retry always yields the same twenty-one entries
 * in the same order. onDestroy clears the view reference, after which any further build returns
 * without doing anything.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;
import floating.tube.player.bluebell.model.youtube.category.Snippet;
import floating.tube.player.bluebell.ui.contract.GenresListContract;

import java.util.ArrayList;
import java.util.List;

public class GenresListPresenter implements GenresListContract.Presenter {

    /**
     * Not final because onDestroy sets it to null; loadGenres checks it first so nothing is pushed
     * to a detached view.
     */
    private GenresListContract.View view;
    /**
     * Used only to resolve the genre title strings, and kept for the presenter's whole lifetime.
     */
    private final Context context;

    public GenresListPresenter(Context context, GenresListContract.View view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Runs synchronously on the caller's thread, so the view has its data before onStart returns.
     */
    @Override
    public void onStart() {
        loadGenres();
    }

    /**
     * The order of the add calls below is the order handed to the view. A new genre needs one more
     * CategoryItem with a title string resource and a thumbnail drawable.
     */
    private void loadGenres() {
        if (view != null) {
            // A fresh list on every call, so a retry replaces the earlier data instead of
            // appending duplicates to it.
            List<CategoryItem> categoryItemList = new ArrayList<>();
            // Only the snippet's title and custom thumbnail resource are set here; the item gets
            // no id or other fields from this presenter.
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_pop))
                            .setCustomThumbResId(R.drawable.genre_pop))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_rock))
                            .setCustomThumbResId(R.drawable.genre_rock))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_hip_hop))
                            .setCustomThumbResId(R.drawable.genre_hiphop))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_electro))
                            .setCustomThumbResId(R.drawable.genre_electro))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_rap))
                            .setCustomThumbResId(R.drawable.genre_rap))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_reggaeton))
                            .setCustomThumbResId(R.drawable.genre_reggaeton))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_trance))
                            .setCustomThumbResId(R.drawable.genre_trance_music))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_hardcore))
                            .setCustomThumbResId(R.drawable.genre_hardcore))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_african_music))
                            .setCustomThumbResId(R.drawable.genre_african_music))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_latin_pop))
                            .setCustomThumbResId(R.drawable.genre_latin_pop))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_meditation))
                            .setCustomThumbResId(R.drawable.genre_meditation_music))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_jazz))
                            .setCustomThumbResId(R.drawable.genre_jazz))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_asian_music))
                            .setCustomThumbResId(R.drawable.genre_asian_music))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_disco))
                            .setCustomThumbResId(R.drawable.genre_disco))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_indie))
                            .setCustomThumbResId(R.drawable.genre_indie_rock))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_christian))
                            .setCustomThumbResId(R.drawable.genre_christian_music))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_alternative))
                            .setCustomThumbResId(R.drawable.genre_alternative_rock))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_classical))
                            .setCustomThumbResId(R.drawable.genre_classical_music))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_heavy_metal))
                            .setCustomThumbResId(R.drawable.genre_heavy_metal))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_country))
                            .setCustomThumbResId(R.drawable.genre_country))
            );
            categoryItemList.add(new CategoryItem()
                    .withSnippet(new Snippet()
                            .withTitle(context.getString(R.string.genres_blues))
                            .setCustomThumbResId(R.drawable.genre_blues))
            );
            // The list is built locally and cannot fail, so this path always hides the loading
            // views and delivers data, and this presenter never shows a retry or empty state.
            view.hideLoadingViews();
            view.loadData(categoryItemList);
       }
    }

    @Override
    public void onDestroy() {
        // After this, loadGenres and retries return early because the view check fails.
        view = null;
    }

    /**
     * Rebuilds the identical static list, since there is no remote state that could have changed.
     */
    @Override
    public void onClickRetryView() {
        loadGenres();
    }
}
