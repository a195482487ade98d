/*
 * Hosts the PlaylistFragment that lists saved playlists. getNewActivityIntent builds the launch
 * intent, onCreate sets up the toolbar and back button and adds the fragment once, and finish adds
 * a fade on the way out.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.fragment.PlaylistFragment;

/**
 * Lists the saved playlists.
 */
public class PlaylistActivity extends BaseActivity implements PlaylistFragment.OnListFragmentInteractionListener {

    /**
     * The intent carries no extras, so the screen takes no arguments.
     */
    public static Intent getNewActivityIntent(Context context) {
        return new Intent(context, PlaylistActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        setupToolbar();
        setupBackButton();

        // After a configuration change the fragment manager has already restored the fragment.
        PlaylistFragment playlistFragment = (PlaylistFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        if (playlistFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, PlaylistFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish directly to apply to the closing
        // animation; putting it in finish makes every close that goes through finish, including
        // the back key, fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
