/*
 * Runs a video search. The launch intent carries the first query, which fills the toolbar's
 * SearchView and is handed to a new SearchFragment. Later submits from the SearchView go to that
 * same fragment through onSubmitSearchQuery, so each new search reuses the screen instead of
 * starting it again.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.fragment.SearchFragment;

/**
 * Shows the search results for the query given in the launch intent. The search box in the
 * toolbar starts the query over with each non-empty submit.
 */
public class SearchActivity extends BaseActivity implements SearchFragment.OnFragmentInteractionListener,
        SearchView.OnQueryTextListener {

    /**
     * The key is private, so getNewActivityIntent is the only way to pass a query in.
     */
    private static final String ARG_SEARCH_QUERY = "arg_search_query";

    public static Intent getNewActivityIntent(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(ARG_SEARCH_QUERY, query);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupToolbar();
        setupBackButton();

        // The search box takes the toolbar's room, so the title is not shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The query is null when no extra was passed; the SearchView and the fragment both get the
        // value unchanged.
        String query = getIntent().getStringExtra(ARG_SEARCH_QUERY);

        SearchView searchView = (SearchView) findViewById(R.id.searchView);
        // false only sets the text and does not submit it, so onQueryTextSubmit does not run for
        // the first query; the fragment gets that query directly through newInstance below.
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(this);

        // After recreation the fragment manager has already restored the fragment.
        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        if (searchFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, SearchFragment.newInstance(query))
                    .commit();
        }
    }

    /**
     * An empty submit is ignored, as in MainActivity. Returning true keeps SearchView from
     * handling the submit further.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.contentContainer);
            if (searchFragment != null) {
                // After recreation this finds the restored fragment, so a new query replaces the
                // results in place instead of adding a second fragment.
                searchFragment.onSubmitSearchQuery(query);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling; the results change only
        // on submit.
        return false;
    }
}
