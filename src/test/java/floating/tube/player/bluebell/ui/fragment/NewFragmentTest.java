/*
 * Tests the Categories tab of MainActivity: the helpers open the tab, tap a genre or category
 * cell, build the feed activity from the intent that tap started and drive a row's popup menu.
 * Every tap helper builds a new MainActivity, so a test can open two feeds from two separate main
 * screens and keep the first feed alive while the second loads. Favourites are read back through
 * FeedDbSource's callback, collected into a list and awaited.
 */
package floating.tube.player.bluebell.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.ui.activity.CategorisedActivity;
import floating.tube.player.bluebell.ui.activity.GenresActivity;
import floating.tube.player.bluebell.ui.activity.MainActivity;
import floating.tube.player.bluebell.ui.adapter.CategoryAdapter;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Categories tab: the genre strip and the category grid open their video feeds. */
@RunWith(RobolectricTestRunner.class)
public class NewFragmentTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** Opens MainActivity and taps the Categories tab; waits for the genre strip and the grid. */
    private MainActivity openCategoriesTab() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // Pop comes from the genre strip and Music from the category grid, so both lists must have
        // loaded.
        assertTrue(Host.waitFor(() -> find(main, "Pop") != null && find(main, "Music") != null));
        return main;
    }

    /** Taps the cell titled name in the Categories tab and returns the intent it starts. */
    private Intent tapInCategoriesTab(String name) {
        MainActivity main = openCategoriesTab();
        ((View) find(main, name).getParent()).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the feed activity the tap asked for and waits until it shows the video titled title. */
    private Activity openFeed(Class<? extends Activity> type, Intent intent, final String title) {
        // Fails at once if the tap started some activity other than the expected feed type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        final Activity feed = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(Host.waitFor(() -> find(feed, title) != null));
        return feed;
    }

    /** Opens the row menu of the video titled title and picks the item menuId. */
    private void pickRowMenu(Activity feed, String title, int menuId) {
        // The row is two levels above the title view; its more button opens the popup, and the
        // shadow's listener is called with the chosen item as a user's pick would be.
        ViewGroup row = (ViewGroup) find(feed, title).getParent().getParent();
        row.findViewById(R.id.moreButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuId));
    }

    @Test
    public void categoryOpensItsFeedWithItemActions() {
        Activity feed = openFeed(CategorisedActivity.class, tapInCategoriesTab("Music"), "Sunset Drive - Pop Mix (Official Music Video)");
        assertEquals("Music", ((AppCompatActivity) feed).getSupportActionBar().getTitle());
        // A second feed open at the same time leaves this one's rows as they were
        openFeed(GenresActivity.class, tapInCategoriesTab("Rock"), "Stone Garden - Loud Anthem (Official Music Video)");
        assertNotNull(find(feed, "Sunset Drive - Pop Mix (Official Music Video)"));

        pickRowMenu(feed, "Sunset Drive - Pop Mix (Official Music Video)", R.id.addToFavorite);
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > 0));
        final List<String> favourites = new ArrayList<>();
        // The toast marks the add as handled; the favourites are then read back, and
        // onDataNotAvailable adds nothing, so an empty table makes the wait below fail.
        FeedDbSource.getInstance(feed).getFavList(new FeedDb.CallbackLoadData<List<FeedItem>>() {
            @Override
            public void onDataNotAvailable() {
            }

            @Override
            public void onSuccess(List<FeedItem> data) {
                for (FeedItem item : data) {
                    favourites.add(item.getSnippet().getTitle());
                }
            }
        });
        assertTrue(Host.waitFor(() -> favourites.contains("Sunset Drive - Pop Mix (Official Music Video)")));
    }

    @Test
    public void genreOpensItsFeedWithItemActions() {
        Activity feed = openFeed(GenresActivity.class, tapInCategoriesTab("Rock"), "Stone Garden - Loud Anthem (Official Music Video)");
        // The genre feed is titled with the genre's name.
        assertEquals("Rock", ((AppCompatActivity) feed).getSupportActionBar().getTitle());

        pickRowMenu(feed, "Stone Garden - Loud Anthem (Official Music Video)", R.id.playNow);
        // Play now on a genre row must end in a started service.
        assertTrue(Host.waitFor(() -> shadowOf(feed).getNextStartedService() != null));
    }

    /** CategoryAdapter showed no name at all: each cell now shows its item's title. */
    @Test
    public void everyCellShowsItsName() {
        MainActivity main = openCategoriesTab();
        for (int container : new int[]{R.id.genresContainer, R.id.categoryContainer}) {
            RecyclerView list = (RecyclerView) main.findViewById(container).findViewById(R.id.list);
            // At least one cell is required, so an empty list cannot pass the loop without
            // checking anything.
            assertTrue(list.getChildCount() > 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                CategoryAdapter.ViewHolder cell = (CategoryAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i));
                // Each cell's title text must equal its item's non-empty snippet title, in both
                // the genre strip and the category grid.
                assertFalse(cell.mItem.getSnippet().getTitle().isEmpty());
                assertEquals(cell.mItem.getSnippet().getTitle(), cell.titleTextView.getText().toString());
            }
        }
    }

    private static View find(Activity activity, String text) {
        // Looks for a view with the given text anywhere under the activity's window.
        return Host.find(activity.getWindow().getDecorView(), text);
    }
}
