/*
 * Plays a video fullscreen with ExoPlayer from a VideoPlayerState passed in the launching intent,
 * and hands playback to a floating-player service when the user leaves the screen. setupUI reads
 * the state and builds the player. readFromPlayingQueue then either plays straight from the stream
 * map already in the state, or looks the feed item up in FeedDb and fetches its streams on a
 * background task, which ends in prepareMedia. The player, videoPlayerState and appGeneralSettings
 * are shared by the click listeners, the player listener and that task, and the chosen quality is
 * written back to preferences whenever a stream is picked. When a video ends, autoplay moves to
 * the next feed item; a playback error resets the stored quality and closes the screen.
 */
package floating.tube.player.bluebell.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.extra.AdaptiveVideoTrackSelection;
import floating.tube.player.bluebell.model.AppGeneralSettings;
import floating.tube.player.bluebell.model.VideoPlayerState;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.util.AppPreference;
import floating.tube.player.bluebell.util.youtube.PlayBackHelper;
import floating.tube.player.bluebell.util.youtube.VideoStream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VideoPlayerActivity extends BaseActivity {
    /**
     * Extra key for the parcelable VideoPlayerState; it is read both in setupUI and in
     * onNewIntent.
     */
    public static final String ARG_VIDEO_PLAYER_STATE = "arg_video_player_state";

    /**
     * Carries the video id, title, stream map, seek point, volume and mute flag between this
     * screen and the floating player; a video id of -1 marks that there is nothing to play.
     */
    private VideoPlayerState videoPlayerState;

    /**
     * Registered in setupUI only on the path that starts playback, so the unregister in onDestroy
     * is wrapped in a try for the Wi-Fi-only path where it was never registered.
     */
    private final BroadcastReceiver mReceiver = new ScreenStateReceiver();

    private TextView titleTextView;
    private ProgressBar progressBar;
    private ToggleButton toggleVolume;

    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Created once in setupPlayer and released and nulled in onDestroy; setPlayWhenReady and
     * YoutubeMediaTask test for null so they skip work after destruction.
     */
    private SimpleExoPlayer player;
    private ExoPlayer.EventListener playerListener;

    private AppGeneralSettings appGeneralSettings;
    private FeedDb feedDb;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as a service, start this
     * screen.
     */
    public static Intent getNewActivityIntent(Context context, VideoPlayerState videoPlayerState) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ARG_VIDEO_PLAYER_STATE, videoPlayerState);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make it fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature and fullscreen flags are set before setContentView, as Android
        // requires for window features.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);
        setupToolbar();
        setupBackButton(R.drawable.ic_close);
        // setupUI can finish the activity straight away when Wi-Fi-only play is on and no Wi-Fi is
        // connected.
        setupUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Any exception from the superclass call is swallowed, so a configuration change
            // cannot crash the screen.
            super.onConfigurationChanged(null);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        PowerManager pm =
                (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        // isInteractive exists from API 21; older devices fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }

        // Leaving with the screen on, for example via the home button, moves playback to the
        // floating player; a stop caused by the screen turning off only pauses, so locking the
        // device does not open the floating player.
        if (!isFinishing() && isScreenOn) {
            switchToFloatingPlayer();
        }

        if (!isScreenOn) {
            setPlayWhenReady(false);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releasing frees the decoders; nulling the field is what the later null checks rely on.
        if (player != null) {
            player.release();
            player = null;
        }

        try {
            unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Saves the position and starts the floating service before the default back handling
        // runs.
        switchToFloatingPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newly delivered extras.
        setIntent(intent);

        // The whole state is replaced, but the existing player is reused because setupPlayer is
        // not called again here.
        videoPlayerState = getIntent().getParcelableExtra(ARG_VIDEO_PLAYER_STATE);

        // Same Wi-Fi-only check as setupUI, with a different toast message.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_connect_to_wifi_to_play_videos, Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            readFromPlayingQueue();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the error and end-of-queue ones, gets the fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void setupUI() {
        // The state must be read before readFromPlayingQueue runs.
        videoPlayerState = getIntent().getParcelableExtra(ARG_VIDEO_PLAYER_STATE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.fullScreenVideoPlayer);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        toggleVolume = (ToggleButton) findViewById(R.id.toggleVolume);
        toggleVolume.setOnClickListener(new MuteClickListener());
        findViewById(R.id.floatingPlayerButton).setOnClickListener(new FloatingPlayerButtonClickListener());
        setupVideoQualitySelectorDialog();

        // Settings are loaded once here; later steps change this object and write it back through
        // a new AppPreference.
        AppPreference appPreference = new AppPreference(getApplicationContext());
        appGeneralSettings = appPreference.getGeneralSettings();
        feedDb = FeedDbSource.getInstance(getApplicationContext());

        // Theming failures are ignored so styling cannot block playback.
        try {
            ATE.themeView(getApplicationContext(), progressBar,
                    appGeneralSettings.isDarkTheme() ?
                            getString(R.string.theme_dark) : getString(R.string.theme_light));
        } catch (Exception ignored) {
        }

        // On this path neither the receiver nor the player is created, so player stays null.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(),
                    R.string.toast_msg_connect_to_wifi, Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            // register for broadcast listener (SCREEN_OFF, SCREEN_ON)
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mReceiver, filter);

            // Order matters: the player must exist before readFromPlayingQueue sets its volume and
            // prepares media.
            setupPlayer();
            readFromPlayingQueue();
        }
    }

    private void setupVideoQualitySelectorDialog() {
        findViewById(R.id.qualityButton).setOnClickListener(new QualityClickListener());
    }

    /**
     * A state with a real id and a non-empty stream map plays at once from the saved seek point;
     * otherwise the item is looked up and its streams fetched before anything plays.
     */
    private void readFromPlayingQueue() {
        showProgressView();

        // Muting sets the player to 0 but leaves the stored volume untouched, so unmuting can
        // restore it.
        if (videoPlayerState.isMuteVolume()) {
            player.setVolume(0);
        } else {
            player.setVolume(videoPlayerState.getVolume());
        }
        toggleVolume.setChecked(videoPlayerState.isMuteVolume());

        if (videoPlayerState.getVideoId() != -1
                && videoPlayerState.getVideoStreamMap() != null
                && videoPlayerState.getVideoStreamMap().size() > 0) {
            setTitleText(videoPlayerState.getTitle());
            // The stream is picked from the map using the stored quality id, and the picked
            // stream's id is saved back so the next video prefers the same quality.
            VideoStream videoStream =
                    PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(),
                            appGeneralSettings.getPlaybackQuality());
            appGeneralSettings.setPlaybackQuality(videoStream.getId());

            AppPreference appPreference = new AppPreference(getApplicationContext());
            appPreference.setGeneralSettings(appGeneralSettings).apply();

            prepareMedia(Uri.parse(videoStream.getUrl()));
            // The seek is issued right after prepare, so playback resumes where the state left
            // off.
            player.seekTo(videoPlayerState.getSeekPoint());

        } else {
            // A video id of -1 with no streams means there is nothing to load.
            if (videoPlayerState.getVideoId() == -1) {
                finish();
            } else {
                // The id in the state is overwritten with the active feed id from preferences, so
                // that id is the one looked up.
                long activeFeedId =
                        new AppPreference(getApplicationContext()).getActiveFeedId();
                videoPlayerState.setVideoId(activeFeedId);
                // The lookup answers through callbacks: success continues in loadFeedItem, which
                // starts YoutubeMediaTask.
                feedDb.getVideoFeedItem(videoPlayerState.getVideoId(),
                        new FeedDb.CallbackLoadData<FeedItem>() {
                            @Override
                            public void onSuccess(FeedItem data) {
                                loadFeedItem(data);
                            }

                            @Override
                            public void onDataNotAvailable() {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.toast_item_not_found),
                                        Toast.LENGTH_SHORT).show();
                                // The id is reset to -1 before closing so the state records that
                                // nothing is playing.
                                videoPlayerState.setVideoId(-1);
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Title and YouTube id go into the state so they travel to the floating player; the stream map
     * is filled in later by the task.
     */
    private void loadFeedItem(FeedItem feedItem) {
        videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
        videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
        setTitleText(feedItem.getSnippet().getTitle());
        new YoutubeMediaTask().execute(feedItem.getYoutubeId());
    }

    /**
     * Returns true only when an active network is connected and is Wi-Fi; with no active network
     * it returns false.
     */
    private boolean isWifiAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return false;
    }

    /**
     * Track selection is adaptive, driven by a bandwidth meter, and DefaultLoadControl supplies
     * the buffering policy.
     */
    private void setupPlayer() {
        // Create a default TrackSelector
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(new DefaultBandwidthMeter());
        TrackSelector trackSelector
                = new DefaultTrackSelector(videoTrackSelectionFactory);

        // Create the player
        player = ExoPlayerFactory.newSimpleInstance(
                getApplicationContext(),
                trackSelector,
                new DefaultLoadControl());

        simpleExoPlayerView.setPlayer(player);
    }

    private void prepareMedia(Uri url) {
        // A single progressive URL is loaded with a user agent built from the app name; the null
        // handler and listener mean no load events are reported.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(url,
                new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, getString(R.string.app_name)), new DefaultBandwidthMeter()),
                new DefaultExtractorsFactory(), null, null);

        player.prepare(mediaSource);
        // Playback starts as soon as enough is buffered.
        setPlayWhenReady(true);
        // One listener per player: the one of the previous video or quality is replaced.
        player.removeListener(playerListener);
        player.addListener(playerListener = new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Settings are re-read from preferences here, so an autoplay setting saved after
                // this screen opened is honoured.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    final AppPreference appPreference =
                            new AppPreference(getApplicationContext());
                    appGeneralSettings = appPreference.getGeneralSettings();
                    if (appGeneralSettings.isAutoPlay()) {
                        // Asks for the item after the active one; on success it becomes the active
                        // item, the seek point resets to 0, and its streams are fetched, with the
                        // new prepareMedia call attaching a fresh listener.
                        feedDb.getNextVideoFeedItem(appPreference.getActiveFeedId(),
                                new FeedDb.CallbackLoadData<FeedItem>() {
                                    @Override
                                    public void onSuccess(FeedItem data) {
                                        appPreference.setActiveFeedId(data.getLocalId()).apply();
                                        videoPlayerState.setVideoId(data.getLocalId());
                                        videoPlayerState.setTitle(data.getSnippet().getTitle());
                                        videoPlayerState.setYoutubeId(data.getYoutubeId());
                                        videoPlayerState.setSeekPoint(0);
                                        setTitleText(data.getSnippet().getTitle());
                                        new YoutubeMediaTask().execute(data.getYoutubeId());
                                    }

                                    @Override
                                    public void onDataNotAvailable() {
                                        // With no next item the queue is over, so the id is
                                        // cleared and the screen closes.
                                        videoPlayerState.setVideoId(-1);
                                        finish();
                                    }
                                });
                    } else {
                        finish();
                    }
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    // READY hides the spinner and shows the video view, BUFFERING shows the
                    // spinner, and IDLE is ignored.
                    hideProgressView();
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    showProgressView();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                AppPreference appPreference =
                        new AppPreference(getApplicationContext());
                // The stored quality is set to -1 and saved before closing, so the next stream
                // pick does not start from the id that was in use when the error occurred.
                appPreference.setGeneralSettings(appGeneralSettings.setPlaybackQuality(-1)).apply();

                Toast.makeText(VideoPlayerActivity.this,
                        getString(R.string.toast_failed_to_load_video), Toast.LENGTH_SHORT)
                        .show();

                finish();
            }

            @Override
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }
        });
    }

    /**
     * A null or empty title becomes an empty string, and the text view always mirrors whatever the
     * action bar now shows.
     */
    private void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle("");
        } else {
            getSupportActionBar().setTitle(title);
        }
        titleTextView.setText(getSupportActionBar().getTitle());
    }

    private void showProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Volume and position are read before stop, then the service gets the state. Example: at 42 s
     * with volume 0.5, the floating player starts with seek point 42000 ms and volume 0.5.
     */
    private void switchToFloatingPlayer() {
        videoPlayerState.setVolume(player.getVolume()); // save current player volume
        videoPlayerState.setSeekPoint(player.getCurrentPosition());
        player.stop();

        ChatHeadService.startService(VideoPlayerActivity.this, videoPlayerState);

        // When this activity is the only one in its task, the app exits through ExitActivity
        // rather than a plain finish.
        if (isTaskRoot()) {
            ExitActivity.exitApplication(VideoPlayerActivity.this);
        } else {
            finish();
        }
    }

    /**
     * Runs the network lookup off the main thread; any exception results in a null map, which
     * onPostExecute treats as a network error.
     */
    private class YoutubeMediaTask extends AsyncTask<String, Void, Map<Integer, VideoStream>> {
        @Override
        protected Map<Integer, VideoStream> doInBackground(String... id) {
            Map<Integer, VideoStream> streams = null;
            PlayBackHelper playBackHelper = new PlayBackHelper();
            try {
                // Only the first id passed to execute is used.
                playBackHelper.findMedia(id[0]);
                streams = playBackHelper.getMediaStreamMap();
            } catch (Exception ignored) {
            }

            return streams;
        }

        @Override
        protected void onPostExecute(Map<Integer, VideoStream> streams) {
            // A null player means the activity was destroyed while the task ran, so the result is
            // dropped.
            if (player != null) {
                if (streams == null) {
                    Toast.makeText(getApplicationContext(),
                            R.string.toast_msg_network_error, Toast.LENGTH_SHORT)
                            .show();

                    videoPlayerState.setVideoId(-1);
                    finish();
                } else {
                    // Storing the map in the state makes it available to the quality dialog and to
                    // the floating player.
                    videoPlayerState.setVideoStreamMap(streams);
                    VideoStream videoStream =
                            PlayBackHelper.getSelectedMediaStream(videoPlayerState.getVideoStreamMap(),
                                    appGeneralSettings.getPlaybackQuality());
                    // As in readFromPlayingQueue, the id of the stream actually picked replaces
                    // the stored preference.
                    appGeneralSettings.setPlaybackQuality(videoStream.getId());

                    AppPreference appPreference =
                            new AppPreference(getApplicationContext());
                    appPreference.setGeneralSettings(appGeneralSettings).apply();

                    prepareMedia(Uri.parse(videoStream.getUrl()));
                }
            }
        }
    }

    /**
     * Only SCREEN_OFF acts, by pausing; SCREEN_ON is received but ignored, so playback does not
     * resume on its own.
     */
    class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                setPlayWhenReady(false);
            }
        }
    }

    class MuteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A checked toggle means muted.
            videoPlayerState.setMuteVolume(toggleVolume.isChecked());

            if (videoPlayerState.isMuteVolume()) {
                // Example: muting at volume 0.6 stores 0.6 and sets 0; unmuting later restores
                // 0.6.
                videoPlayerState.setVolume(player.getVolume()); // save current player volume
                player.setVolume(0); // volume 0-1
            } else {
                // A stored volume of 0, for instance from a state that arrived already muted,
                // becomes 1 so unmuting is never silent.
                if (videoPlayerState.getVolume() == 0) {
                    videoPlayerState.setVolume(1);
                }

                player.setVolume(videoPlayerState.getVolume()); // volume 0-1
            }
        }
    }

    class QualityClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The sorted order fixes the dialog positions; the index chosen in the dialog maps
            // back into this same list.
            final List<VideoStream> sortedList
                    = PlayBackHelper.getSortedStreamList(videoPlayerState.getVideoStreamMap());
            Collection<String> qualityList = new ArrayList<>();

            // Stays -1 when no stream matches the stored quality, so no item is preselected.
            int defaultPosition = -1;
            int defaultQuality = appGeneralSettings.getPlaybackQuality();
            int position = 0;
            for (VideoStream videoStream : sortedList) {
                qualityList.add(videoStream.getResolution());
                // Example: with a sorted list of 360p then 720p and the 720p stream's id stored,
                // defaultPosition ends as 1.
                if (videoStream.getId() == defaultQuality) {
                    defaultPosition = position;
                }

                position++;
            }

            new MaterialDialog.Builder(VideoPlayerActivity.this)
                    .title(R.string.title_video_quality_dialog)
                    .items(qualityList)
                    .itemsCallbackSingleChoice(defaultPosition, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // The choice is saved as the new preferred quality before the switch,
                            // so later videos use it too.
                            VideoStream videoStream = sortedList.get(which);
                            appGeneralSettings.setPlaybackQuality(videoStream.getId());

                            AppPreference appPreference =
                                    new AppPreference(getApplicationContext());
                            appPreference.setGeneralSettings(appGeneralSettings).apply();

                            // The position is read before prepareMedia resets the player, then
                            // restored, so the quality switch continues at the same point.
                            long seekPoint = player.getCurrentPosition();
                            showProgressView();
                            prepareMedia(Uri.parse(videoStream.getUrl()));
                            player.seekTo(seekPoint);

                            // Returning true accepts the selection in the dialog.
                            return true;
                        }
                    })
                    .positiveText(R.string.dialog_button_ok)
                    .negativeText(R.string.dialog_button_cancel)
                    .show();
        }
    }

    /**
     * Handles the on-screen floating-player button, following the same path as back and onStop.
     */
    class FloatingPlayerButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switchToFloatingPlayer();
        }
    }

    class FloatingPlayerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switchToFloatingPlayer();
        }
    }

    /**
     * The null check covers calls that arrive after onDestroy or on the Wi-Fi-only path, and the
     * state is only set when it actually differs.
     */
    private void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            if (player.getPlayWhenReady() != playWhenReady) {
                player.setPlayWhenReady(playWhenReady);
            }
        }
    }
}
