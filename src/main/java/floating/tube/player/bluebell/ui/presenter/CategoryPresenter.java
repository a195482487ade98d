/*
 * Gives the category screen a fixed local list instead of loading categories from the network.
 * onStart and the retry handler both call loadCategories. It builds seventeen entries, each with
 * an id, a localized title and a bundled thumbnail drawable, and hands them to the view in one
 * call. These ids are the keys that CategorisedFeedPresenter.getSearchText turns into search
 * phrases, so an id added here also needs a phrase there, or its feed searches with an empty
 * query. onDestroy drops the view so that later calls do nothing.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;
import floating.tube.player.bluebell.model.youtube.category.Snippet;
import floating.tube.player.bluebell.ui.contract.CategoryContract;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter implements CategoryContract.Presenter {

    private final Context context;
    /**
     * Nulled by onDestroy; loadCategories checks it before building anything.
     */
    private CategoryContract.View view;

    public CategoryPresenter(Context context, CategoryContract.View view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onStart() {
        loadCategories();
    }

    /**
     * The list is rebuilt on every call because titles come from context.getString, so they follow
     * the current locale. Entries keep the order in which they are added here. loadData runs
     * before hideLoadingViews, so the grid is filled before the progress view is removed.
     */
    private void loadCategories() {
        if (view != null) {
            List<CategoryItem> categoryItemList = new ArrayList<>();
            // Each entry pairs a string id with a snippet that uses a local drawable rather than a
            // remote thumbnail URL.
            categoryItemList.add(new CategoryItem().withId("44").withSnippet(new Snippet().withTitle(context.getString(R.string.category_trailers)).setCustomThumbResId(R.drawable.trailers)));
            categoryItemList.add(new CategoryItem().withId("2").withSnippet(new Snippet().withTitle(context.getString(R.string.category_autos)).setCustomThumbResId(R.drawable.autos_vehicles)));
            categoryItemList.add(new CategoryItem().withId("10").withSnippet(new Snippet().withTitle(context.getString(R.string.category_music)).setCustomThumbResId(R.drawable.music)));
            categoryItemList.add(new CategoryItem().withId("15").withSnippet(new Snippet().withTitle(context.getString(R.string.category_pets)).setCustomThumbResId(R.drawable.pets_animals)));
            categoryItemList.add(new CategoryItem().withId("17").withSnippet(new Snippet().withTitle(context.getString(R.string.category_sports)).setCustomThumbResId(R.drawable.sports)));
            categoryItemList.add(new CategoryItem().withId("19").withSnippet(new Snippet().withTitle(context.getString(R.string.category_travel)).setCustomThumbResId(R.drawable.travel_events)));
            categoryItemList.add(new CategoryItem().withId("20").withSnippet(new Snippet().withTitle(context.getString(R.string.category_gaming)).setCustomThumbResId(R.drawable.gaming)));
            categoryItemList.add(new CategoryItem().withId("21").withSnippet(new Snippet().withTitle(context.getString(R.string.category_video_blog)).setCustomThumbResId(R.drawable.video_blogging)));
            categoryItemList.add(new CategoryItem().withId("24").withSnippet(new Snippet().withTitle(context.getString(R.string.category_entertainment)).setCustomThumbResId(R.drawable.entertainmebt)));
            categoryItemList.add(new CategoryItem().withId("25").withSnippet(new Snippet().withTitle(context.getString(R.string.category_news)).setCustomThumbResId(R.drawable.news_politics)));
            categoryItemList.add(new CategoryItem().withId("26").withSnippet(new Snippet().withTitle(context.getString(R.string.category_style)).setCustomThumbResId(R.drawable.howto_style)));
            categoryItemList.add(new CategoryItem().withId("28").withSnippet(new Snippet().withTitle(context.getString(R.string.category_science)).setCustomThumbResId(R.drawable.science_technology)));
            categoryItemList.add(new CategoryItem().withId("1").withSnippet(new Snippet().withTitle(context.getString(R.string.category_film)).setCustomThumbResId(R.drawable.film_animation)));
            categoryItemList.add(new CategoryItem().withId("32").withSnippet(new Snippet().withTitle(context.getString(R.string.category_action)).setCustomThumbResId(R.drawable.action_adventure)));
            categoryItemList.add(new CategoryItem().withId("35").withSnippet(new Snippet().withTitle(context.getString(R.string.category_documentary)).setCustomThumbResId(R.drawable.documentary)));
            categoryItemList.add(new CategoryItem().withId("37").withSnippet(new Snippet().withTitle(context.getString(R.string.category_family)).setCustomThumbResId(R.drawable.family)));
            categoryItemList.add(new CategoryItem().withId("39").withSnippet(new Snippet().withTitle(context.getString(R.string.category_horror)).setCustomThumbResId(R.drawable.horror)));
            view.loadData(categoryItemList);
            view.hideLoadingViews();
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * Nothing here can fail, so a retry just rebuilds the same list.
     */
    @Override
    public void onClickRetryView() {
        loadCategories();
    }
}
