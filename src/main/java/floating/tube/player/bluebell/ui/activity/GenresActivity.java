/*
 * Shows GenresFragment for one category, taking the category id and title from intent extras set
 * by getNewActivityIntent and using the title for the toolbar.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.fragment.GenresFragment;

public class GenresActivity extends BaseActivity implements GenresFragment.OnFragmentInteractionListener {

    /**
     * getNewActivityIntent and onCreate share these extra keys, and both must use the same names
     * for the values to arrive.
     */
    public static final String ARG_CATEGORY_ID = "arg_category_id";
    public static final String ARG_CATEGORY_TITLE = "arg_category_title";

    public static Intent getNewActivityIntent(Context context, String id, String title) {
        Intent intent = new Intent(context, GenresActivity.class);
        intent.putExtra(ARG_CATEGORY_ID, id);
        intent.putExtra(ARG_CATEGORY_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genres);
        setupToolbar();
        setupBackButton();
        String categoryId = getIntent().getStringExtra(ARG_CATEGORY_ID);
        String title = getIntent().getStringExtra(ARG_CATEGORY_TITLE);

        // The action bar exists only after setupToolbar has run, and a missing or empty title
        // leaves the default label in place.
        if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        GenresFragment listFragment = (GenresFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        // A fragment is created only when none exists, so a recreated activity keeps the restored
        // one. The id and title reach the new fragment through newInstance.
        if (listFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, GenresFragment.newInstance(categoryId, title))
                    .commit();
        }
    }
}
