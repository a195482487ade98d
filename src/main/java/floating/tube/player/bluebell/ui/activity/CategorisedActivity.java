/*
 * Opens one category's video feed. Callers build the launch intent with getNewActivityIntent, and
 * onCreate reads the same two extras back, puts the title in the toolbar and passes the id and
 * title to a CategorisedFeedFragment in the content container. The extra keys are public, so other
 * code can also write or read them directly.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.fragment.CategorisedFeedFragment;

/**
 * Shows the videos of one category, identified by the id and title given in the launch intent.
 */
public class CategorisedActivity extends BaseActivity implements CategorisedFeedFragment.OnFragmentInteractionListener {

    /**
     * getNewActivityIntent and onCreate must use the same keys; if one is renamed, getStringExtra
     * quietly returns null instead of the value.
     */
    public static final String ARG_CATEGORY_ID = "arg_category_id";
    public static final String ARG_CATEGORY_TITLE = "arg_category_title";

    /**
     * The extras carry the category id and the title shown in the toolbar.
     */
    public static Intent getNewActivityIntent(Context context, String categoryId, String categoryTitle) {
        Intent intent = new Intent(context, CategorisedActivity.class);
        intent.putExtra(ARG_CATEGORY_ID, categoryId);
        intent.putExtra(ARG_CATEGORY_TITLE, categoryTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorised);
        setupToolbar();
        setupBackButton();
        // Either extra is null when the activity is started without getNewActivityIntent; the id
        // is passed to the fragment unchanged, even when null.
        String categoryId = getIntent().getStringExtra(ARG_CATEGORY_ID);
        String title = getIntent().getStringExtra(ARG_CATEGORY_TITLE);

        // The default toolbar title stays when no title was passed.
        if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        CategorisedFeedFragment feedFragment = (CategorisedFeedFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        if (feedFragment == null) {
            // replace clears anything else already in the container; commit is asynchronous, so
            // the fragment exists only once the transaction has run.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, CategorisedFeedFragment.newInstance(categoryId, title))
                    .commit();
        }
    }
}
