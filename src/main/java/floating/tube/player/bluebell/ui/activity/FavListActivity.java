/*
 * Hosts FavListFragment in contentContainer under a toolbar with a back button, and closes with a
 * fade transition.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.fragment.FavListFragment;

public class FavListActivity extends BaseActivity implements FavListFragment.OnListFragmentInteractionListener {

    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, FavListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_list);
        setupToolbar();
        setupBackButton();

        FavListFragment listFragment = (FavListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        // The fragment is added only when none is present, so after a configuration change the
        // restored fragment is kept rather than a second one stacked on it.
        if (listFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, FavListFragment.newInstance())
                    .commit();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish so the fade animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
