/*
 * Shows the contents of one playlist in a PlaylistSubFragment, with the playlist name as the
 * toolbar title. getNewActivityIntent packs the id and name as extras, and onCreate reads them
 * back, adding the fragment only when the container holds none from a restored state.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.fragment.PlaylistSubFragment;

public class PlaylistSubActivity extends BaseActivity implements PlaylistSubFragment.OnFragmentInteractionListener {

    private static final String ARG_PLAYLIST_ID = "arg_playlist_id";
    private static final String ARG_PLAYLIST_NAME = "arg_playlist_name";

    public static Intent getNewActivityIntent(
            Context context,
            long playlistId,
            String playlistName) {
        Intent intent = new Intent(context, PlaylistSubActivity.class);
        intent.putExtra(ARG_PLAYLIST_ID, playlistId);
        intent.putExtra(ARG_PLAYLIST_NAME, playlistName);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playlist_sub);
        setupToolbar();
        setupBackButton();

        // The title is set only when an action bar exists and a non-empty name was passed;
        // otherwise the default title stays.
        if (getSupportActionBar() != null && !TextUtils.isEmpty(getIntent().getStringExtra(ARG_PLAYLIST_NAME))) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(ARG_PLAYLIST_NAME));
        }

        PlaylistSubFragment playlistSubFragment = (PlaylistSubFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (playlistSubFragment == null) {
            // A missing id extra gives -1, which is passed to the fragment unchanged.
            getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, PlaylistSubFragment.newInstance(getIntent().getLongExtra(ARG_PLAYLIST_ID, -1))).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
