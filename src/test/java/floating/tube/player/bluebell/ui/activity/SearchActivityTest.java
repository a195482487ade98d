/*
 * Drives search end to end: a query submitted from MainActivity's toolbar starts SearchActivity,
 * whose own search box then runs new queries over the same screen. open checks the started
 * component and waits until a given result title is shown, and find looks for a view with a given
 * text anywhere in an activity's window.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import floating.tube.player.bluebell.R;
import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from Main's toolbar, and new queries in SearchActivity's own box. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Titles expected among the results for the queries pop and rock.
     */
    private static final String POP = "Sunset Drive - Pop Mix (Official Music Video)";
    private static final String ROCK = "Stone Garden - Loud Anthem (Official Music Video)";

    @Before
    public void setUp() {
        Host.start();
    }

    private static SearchActivity open(Intent intent, final String shown) {
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> find(search, shown) != null));
        return search;
    }

    @Test
    public void mainSearchOpensResultsAndNewQueriesReplaceThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("pop", true);
        // Submitting with true starts the search; MainActivity answers by starting SearchActivity,
        // which open builds from the recorded intent.
        final SearchActivity search = open(shadowOf(main).getNextStartedActivity(), POP);

        SearchView box = (SearchView) search.findViewById(R.id.searchView);
        box.setQuery("rock", true);
        // The wait needs both conditions, so the results of a new query must replace the old ones
        // rather than be added to them.
        assertTrue(Host.waitFor(() -> find(search, ROCK) != null && find(search, POP) == null));

        box.setQuery("", true);
        // An empty submit must leave the rock results in place; waitFor on a condition that never
        // holds runs out its 500 limit as a fixed pause, and its result is ignored.
        Host.waitFor(() -> false, 500);
        assertNotNull(find(search, ROCK));

        // An item action on a result.
        ((ViewGroup) find(search, ROCK).getParent().getParent()).findViewById(R.id.moreButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The more button sits in the row two levels above the title view, and picking play next
        // must end in a started service.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.playNext));
        assertTrue(Host.waitFor(() -> shadowOf(search).getNextStartedService() != null));
    }

    @Test
    public void resubmittingTheSameQueryKeepsItsResults() {
        SearchActivity search = open(SearchActivity.getNewActivityIntent(RuntimeEnvironment.getApplication(), "rock"), ROCK);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("rock", true);
        // Same fixed pause: resubmitting rock must not clear the results already shown.
        Host.waitFor(() -> false, 500);
        assertNotNull(find(search, ROCK));
    }

    private static View find(Activity activity, String text) {
        return Host.find(activity.getWindow().getDecorView(), text);
    }
}
