/*
 * A started service that plays a video in a draggable overlay window using ExoPlayer. onCreate
 * sizes the window from the shorter screen side and the saved size index, sets up the Audience
 * Network and AdMob interstitials, adds the window and creates the player. Each onStartCommand
 * then passes the intent's VideoPlayerState to readFromPlayingQueue. That method either plays the
 * state's own stream map or loads the active feed item from FeedDb and resolves its streams in
 * YoutubeMediaTask; both paths end in prepareMedia. The shared videoPlayerState,
 * appGeneralSettings and player carry state between these steps, and onDestroy nulls player so
 * late async callbacks can detect it and bail out.
 */
package floating.tube.player.bluebell.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ads.Bluebell_Const;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.extra.AdaptiveVideoTrackSelection;
import floating.tube.player.bluebell.model.AppGeneralSettings;
import floating.tube.player.bluebell.model.VideoPlayerState;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.receiver.ScreenReceiver;
import floating.tube.player.bluebell.ui.activity.VideoPlayerActivity;
import floating.tube.player.bluebell.util.AppPreference;
import floating.tube.player.bluebell.util.youtube.PlayBackHelper;
import floating.tube.player.bluebell.util.youtube.VideoStream;

import java.util.Map;

public class ChatHeadService extends Service implements View.OnTouchListener {

    public static final String LOG_TAG = ChatHeadService.class.getSimpleName();

    /**
     * Width and height of a 16:9 frame, used only as a ratio to derive the player height from its
     * width.
     */
    public static final int ASPECT_RATIO_WIDTH = 1280;
    public static final int ASPECT_RATIO_HEIGHT = 720;

    /**
     * Fractions of the shorter screen side used as the player width, chosen by the saved popup
     * size index.
     */
    public static final float RATIO_WIDTH_SMALL_FLOATING_WINDOW = 0.4f;
    public static final float RATIO_WIDTH_MEDIUM_FLOATING_WINDOW = 0.5f;
    public static final float RATIO_WIDTH_BIG_FLOATING_WINDOW = 0.7f;
    public static final float RATIO_WIDTH_MAX_FLOATING_WINDOW = 0.9f;

    /**
     * Values of the saved popup size index, matched by the switch in onCreate.
     */
    public static final int INDEX_SMALL_WINDOW = 0;
    public static final int INDEX_MEDIUM_WINDOW = 1;
    public static final int INDEX_BIG_WINDOW = 2;
    public static final int INDEX_MAX_WINDOW = 3;

    /**
     * Starting offsets of the window from the top-left corner, because the gravity is TOP|LEFT.
     */
    public static final int FLOATING_WINDOW_LEFT_MARGIN = 16;
    public static final int FLOATING_WINDOW_TOP_MARGIN = 100;

    /**
     * Set true in onCreate and false in onDestroy, so other code can check whether an instance is
     * alive.
     */
    public static boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    public WindowManager windowManager;
    public WindowManager.LayoutParams floatingParams;
    public View rootFloatingLayout;
    public SimpleExoPlayerView floatingExoPlayerView;
    public SimpleExoPlayer player;
    /**
     * Kept so prepareMedia can remove the previous video's listener before adding a new one.
     */
    public ExoPlayer.EventListener playerListener;
    public ProgressBar floatingPlayerProgressBar;
    public TextView floatingPlayerTitleTextView;

    public ToggleButton floatingToggleVolume;
    /**
     * The video being shown; a video id of -1 marks that nothing is loaded.
     */
    public VideoPlayerState videoPlayerState;
    public AppGeneralSettings appGeneralSettings;

    public FeedDb feedDb;
    /**
     * Held so onDestroy can cancel a stream lookup that is still running.
     */
    public YoutubeMediaTask task;

    public BroadcastReceiver mReceiver;

    public static void startService(Context context) {
        context.startService(new Intent(context, ChatHeadService.class));
    }

    /**
     * The state travels as a parcelable extra and is read back in onStartCommand.
     */
    public static void startService(Context context, VideoPlayerState videoPlayerState) {
        Intent startServiceIntent = new Intent(context, ChatHeadService.class);
        startServiceIntent.putExtra(VideoPlayerActivity.ARG_VIDEO_PLAYER_STATE, videoPlayerState);
        context.startService(startServiceIntent);
    }

    /**
     * Does nothing before setupPlayer has run or after onDestroy, and calls the player only when
     * the flag actually changes.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player == null) return;

        if (player.getPlayWhenReady() != playWhenReady) {
            player.setPlayWhenReady(playWhenReady);
        }

    }

    /**
     * Shows the spinner first; it is hidden again when the player reports STATE_READY or when the
     * requested video is already on screen.
     */
    public void readFromPlayingQueue(VideoPlayerState playerState) {

        showProgressView();

        // Falls back to the saved active feed item when no state was passed, when it names the
        // video already loaded, when its id is -1, or when it has no streams to play.
        if (playerState == null || playerState.getVideoId() == videoPlayerState.getVideoId()
                || playerState.getVideoId() == -1 || playerState.getVideoStreamMap() == null
                || playerState.getVideoStreamMap().size() <= 0) {

            long activeFeedId = new AppPreference(getApplicationContext()).getActiveFeedId();

            // An active feed id of -1 means nothing is selected, so the service has nothing to
            // play and stops.
            if (activeFeedId == -1) {
                ChatHeadService.this.stopSelf();
            } else {

                // The active item is already loaded, so the existing playback is shown again
                // instead of being reloaded.
                if (videoPlayerState.getVideoId() == activeFeedId) {
                    hideProgressView();
                    floatingExoPlayerView.setVisibility(View.VISIBLE);
                    return;
                }


                // Pauses and hides the old video while the new one loads; STATE_READY makes the
                // view visible again.
                setPlayWhenReady(false);
                floatingExoPlayerView.setVisibility(View.INVISIBLE);

                // The id is set before the asynchronous load, so a repeated start for the same
                // item takes the early return above.
                videoPlayerState.setVideoId(activeFeedId);

                // The lookup is asynchronous: on success loadFeedItem starts YoutubeMediaTask; if
                // the item is missing the service clears the id and stops.
                feedDb.getVideoFeedItem(activeFeedId, new FeedDb.CallbackLoadData<FeedItem>() {
                    @Override
                    public void onSuccess(FeedItem item) {
                        loadFeedItem(item);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
                        ChatHeadService.this.videoPlayerState.setVideoId(-1);
                        ChatHeadService.this.stopSelf();
                    }
                });
            }

        } else {
            // Direct path: the passed state already holds the streams, so no lookup is needed.
            showProgressView();
            ChatHeadService.this.videoPlayerState = playerState;
            setTitleText(ChatHeadService.this.videoPlayerState.getTitle());

            VideoStream videoStream = PlayBackHelper.getSelectedMediaStream(
                    videoPlayerState.getVideoStreamMap(),
                    appGeneralSettings.getPlaybackQuality()
            );
            // Stores the id of the stream actually picked, so the saved quality matches what plays
            // and is used again by the next selection.
            appGeneralSettings.setPlaybackQuality(videoStream.getId());
            new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();

            prepareMedia(Uri.parse(videoStream.getUrl()));

            // Resumes at the position carried in the state, for example one saved when the
            // full-screen player handed playback back.
            player.seekTo(videoPlayerState.getSeekPoint());

        }

        // A muted state plays at volume 0; otherwise the saved volume, a float where 1 is full, is
        // restored.
        if (videoPlayerState.isMuteVolume()) {
            player.setVolume(0);
        } else {
            player.setVolume(videoPlayerState.getVolume());
        }

        // A checked toggle means muted, so the button reflects the state just applied.
        floatingToggleVolume.setChecked(videoPlayerState.isMuteVolume());
    }

    /**
     * Copies the item's title and video id into the state and starts the stream lookup; the task's
     * result then reaches prepareMedia.
     */
    public void loadFeedItem(FeedItem feedItem) {
        videoPlayerState.setTitle(feedItem.getSnippet().getTitle());
        videoPlayerState.setYoutubeId(feedItem.getYoutubeId());
        setTitleText(feedItem.getSnippet().getTitle());
        task = new YoutubeMediaTask();
        task.execute(feedItem.getYoutubeId());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set at the start, so the flag is true even when this method ends by stopping the
        // service.
        isRunning = true;

        videoPlayerState = new VideoPlayerState();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        appGeneralSettings = new AppPreference(getApplicationContext()).getGeneralSettings();
        feedDb = FeedDbSource.getInstance(getApplicationContext());


        // Uses the shorter screen side, so the window width does not depend on orientation; both
        // 1080x1920 and 1920x1080 give 1080.
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        int minFloatingWindowSize;
        if (screenHeight > screenWidth) {
            minFloatingWindowSize = screenWidth;
        } else {
            minFloatingWindowSize = screenHeight;
        }

        // layout params of the floating window
        {
            // TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE leaves key input
            // with the app underneath.
            floatingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

            // With TOP|LEFT gravity, x and y are plain offsets from the top-left corner, which
            // onTouch changes while dragging.
            floatingParams.gravity = Gravity.TOP | Gravity.LEFT;
            floatingParams.x = FLOATING_WINDOW_LEFT_MARGIN;
            floatingParams.y = FLOATING_WINDOW_TOP_MARGIN;
        }

        rootFloatingLayout = View.inflate(this, R.layout.view_floating_window_new, null);
        floatingPlayerTitleTextView = (TextView) rootFloatingLayout.findViewById(R.id.floatingPlayerTitleTextView);
        floatingExoPlayerView = (SimpleExoPlayerView) rootFloatingLayout.findViewById(R.id.videoPlayer);
        floatingToggleVolume = (ToggleButton) rootFloatingLayout.findViewById(R.id.floatingToggleVolume);
        View floatingExpandButton = rootFloatingLayout.findViewById(R.id.floatingExpandButton);
        RelativeLayout floatingPlayerContainer = (RelativeLayout) rootFloatingLayout.findViewById(R.id.floatingPlayerContainer);
        FrameLayout floatingPlayerFrameLayout = (FrameLayout) rootFloatingLayout.findViewById(R.id.floatingPlayerFrameLayout);
        floatingPlayerProgressBar = (ProgressBar) rootFloatingLayout.findViewById(R.id.progressBar1);
        View floatingPlayerTitleBarBgView = rootFloatingLayout.findViewById(R.id.floatingPlayerTitleBarBgView);


        FrameLayout.LayoutParams playerContainerLayoutParams = (FrameLayout.LayoutParams) floatingPlayerContainer.getLayoutParams();
        RelativeLayout.LayoutParams playerFrameLayoutParams = (RelativeLayout.LayoutParams) floatingPlayerFrameLayout.getLayoutParams();


        // The compound assignment truncates back to int, so with a 1080 side the medium index
        // gives 1080 * 0.5 = 540; an index outside 0 to 3 leaves the full side.
        switch (appGeneralSettings.getPopupPlayerSizeSelectedIndex()) {
            case INDEX_SMALL_WINDOW:
                minFloatingWindowSize *= RATIO_WIDTH_SMALL_FLOATING_WINDOW;
                break;
            case INDEX_MEDIUM_WINDOW:
                minFloatingWindowSize *= RATIO_WIDTH_MEDIUM_FLOATING_WINDOW;
                break;
            case INDEX_BIG_WINDOW:
                minFloatingWindowSize *= RATIO_WIDTH_BIG_FLOATING_WINDOW;
                break;
            case INDEX_MAX_WINDOW:
                minFloatingWindowSize *= RATIO_WIDTH_MAX_FLOATING_WINDOW;
                break;
        }








        // Facebook Interstitial AD
        interstitialAd = new InterstitialAd(this, Bluebell_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        // Ads load only while the constant switch is on; failures while setting the listener are
        // swallowed.
        if (Bluebell_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try{
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback. The service may have stopped and
                        // released the player while the ad was shown.
                        if (player == null) return;

                        // The volume click showed the ad instead of toggling, so the mute change
                        // is applied here once the ad closes; the button's checked state was
                        // already flipped by the click.
                        videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());

                        if (videoPlayerState.isMuteVolume()) {
                            // Remembers the current volume before muting, so unmuting can restore
                            // it.
                            videoPlayerState.setVolume(player.getVolume());
                            player.setVolume(0);
                        } else {
                            // A remembered volume of 0 would leave an unmuted player silent, so it
                            // is raised to full volume 1.
                            if (videoPlayerState.getVolume() == 0) {
                                videoPlayerState.setVolume(1);
                            }
                            player.setVolume(videoPlayerState.getVolume());
                            // The next Audience Network ad is requested only in this unmuted
                            // branch.
                            interstitialAd.loadAd();
                        }

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
            }catch (Exception e){}
        }



        // Admob Interstitial AD

        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if(Bluebell_Const.is_Ads_Active) {
            try {
                admobInterstitialAd.setAdUnitId(Bluebell_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);

                admobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed, unless the
                        // service has stopped and released the player meanwhile.
                        if (player == null) return;

                        // Same handling as the Audience Network dismissal: applies the mute state
                        // chosen by the click that opened the ad.
                        videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());

                        if (videoPlayerState.isMuteVolume()) {
                            videoPlayerState.setVolume(player.getVolume());
                            player.setVolume(0);
                        } else {
                            if (videoPlayerState.getVolume() == 0) {
                                videoPlayerState.setVolume(1);
                            }
                            player.setVolume(videoPlayerState.getVolume());
                            // The next AdMob ad is requested only in this unmuted branch.
                            requestNewInterstitial();
                        }

                    }
                });
                // First AdMob request, so an ad can be ready for the first volume click.
                requestNewInterstitial();
            } catch (Exception e) {

                Log.d("ERROR",e.toString());
            }
        }




        playerContainerLayoutParams.width = minFloatingWindowSize;
        // Keeps the 16:9 shape: a width of 540 gives 720 * (540 / 1280.0) = 303.75, truncated to
        // 303.
        playerFrameLayoutParams.height = (int) (ASPECT_RATIO_HEIGHT * ((float) minFloatingWindowSize / ASPECT_RATIO_WIDTH));

        floatingPlayerFrameLayout.setLayoutParams(playerFrameLayoutParams);
        floatingPlayerContainer.setLayoutParams(playerContainerLayoutParams);

        // Drag handling is on the root view, so touching anywhere on the window moves it.
        rootFloatingLayout.setOnTouchListener(this);

        rootFloatingLayout.findViewById(R.id.floatingPlayerCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        // If an interstitial is loaded the click shows it, Audience Network first, and the ad's
        // close callback applies the mute; only with no ad loaded is the volume changed right
        // away.
        floatingToggleVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // show an interstitial ad if one is loaded, otherwise toggle the volume
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.show();
                } else {

                    videoPlayerState.setMuteVolume(floatingToggleVolume.isChecked());

                    if (videoPlayerState.isMuteVolume()) {
                        videoPlayerState.setVolume(player.getVolume());
                        player.setVolume(0);
                    } else {
                        if (videoPlayerState.getVolume() == 0) {
                            videoPlayerState.setVolume(1);
                        }
                        player.setVolume(videoPlayerState.getVolume());
                    }

                }
            }
        });

        // Hands playback to the full-screen activity: it stops the player, detaches it from the
        // view, removes the window, saves volume and position into the state, opens the activity
        // and stops the service.
        floatingExpandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                player.stop();

                floatingExoPlayerView.setPlayer(null);

                try{
                    windowManager.removeView(rootFloatingLayout);
                }catch(Exception e){}

                videoPlayerState.setVolume(player.getVolume());
                videoPlayerState.setSeekPoint(player.getCurrentPosition());
                try {
                    startActivity(VideoPlayerActivity.getNewActivityIntent(ChatHeadService.this, videoPlayerState));
                } catch (Exception ex) {}
                ChatHeadService.this.stopSelf();
            }
        });

        // Colours the title bar with the theme's accent colour for the dark or light theme chosen
        // in settings.
        floatingPlayerTitleBarBgView.setBackgroundColor(Config.accentColor(this,
                appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light)
        ));


        // With Wi-Fi-only playback and no Wi-Fi, the service stops before adding the window,
        // registering the receiver or creating the player; the root view is cleared so nothing is
        // attached.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_connect_to_wifi, Toast.LENGTH_SHORT).show();
            rootFloatingLayout = null;
            this.stopSelf();
        } else {

            try {
                ATE.themeView(getApplicationContext(), floatingPlayerProgressBar, appGeneralSettings.isDarkTheme() ? getString(R.string.theme_dark) : getString(R.string.theme_light));
            } catch (Exception e) {
            }
            try {
                // Adding the window can throw when the overlay is refused, which is why the call
                // is wrapped.
                windowManager.addView(rootFloatingLayout, floatingParams);
            } catch (Exception e) {
                // Refused (no overlay permission, or the window type): without its window the
                // player could not be seen, controlled or closed, so the service stops.
                this.stopSelf();
            }


            // Listens for screen on and off through ScreenReceiver; onDestroy unregisters it.
            IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mReceiver = new ScreenReceiver();
            registerReceiver(mReceiver, screenStateFilter);
            // Must run before readFromPlayingQueue, which onStartCommand calls after onCreate and
            // which uses player.
            setupPlayer();
        }
    }
    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    /**
     * Builds an AdMob request that includes one test-device entry and loads the next interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        admobInterstitialAd.loadAd(adRequest);
    }
    /**
     * Runs on every start request, so a new state passed to startService replaces the current
     * video through readFromPlayingQueue.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // Rechecks Wi-Fi on each start, because the setting or the network may have changed since
        // onCreate.
        if (appGeneralSettings.isWifiOnlyPlay() && !isWifiAvailable()) {
            Toast.makeText(getApplicationContext(), R.string.toast_connect_to_wifi_to_play_videos, Toast.LENGTH_SHORT).show();
            this.stopSelf();
        } else if (intent != null) {
            VideoPlayerState playerState = intent.getParcelableExtra(VideoPlayerActivity.ARG_VIDEO_PLAYER_STATE);
            readFromPlayingQueue(playerState);

        } else {
            readFromPlayingQueue(null);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases the player first and sets it to null; the stream task and both ad callbacks check
     * for null and return early after this.
     */
    @Override
    public void onDestroy() {

        if (player != null) {
            player.release();
            player = null;
        }

        // The window may never have been added, or the root view may be null after the Wi-Fi
        // check, so failures are ignored.
        try{
            windowManager.removeView(rootFloatingLayout);
        }catch(Exception e){}

        try{
            unregisterReceiver(mReceiver);
        }catch(Exception e){}

        // Cancelling with interrupt stops a running stream lookup; if it still finishes,
        // onPostExecute sees a null player.
        if (task != null) task.cancel(true);

        isRunning = false;

        super.onDestroy();
    }

    /**
     * Returns null, so the service cannot be bound and is used only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True only when an active network exists, is connected and is Wi-Fi; with no active network
     * the result is false.
     */
    public boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && (activeNetwork.isConnected()) &&
                (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Creates the player with adaptive track selection driven by a bandwidth meter and attaches it
     * to the on-screen view.
     */
    public void setupPlayer() {
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(new DefaultBandwidthMeter());
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);
        floatingExoPlayerView.setPlayer(player);
    }

    /**
     * Builds a progressive extractor source for the URI, with a user agent made from the app name,
     * prepares the player and starts playback once it is ready.
     */
    public void prepareMedia(Uri uri) {

        MediaSource videoSrc = new ExtractorMediaSource(
                uri,
                new DefaultDataSourceFactory(this
                        , Util.getUserAgent(this, getString(R.string.app_name))
                        , new DefaultBandwidthMeter()
                ),
                new DefaultExtractorsFactory(),
                null, null);

        player.prepare(videoSrc);

        setPlayWhenReady(true);

        // One listener per player: the one of the previous video is replaced.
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
                // Re-reads settings from preferences, so the autoplay flag used is the one saved
                // now rather than the copy loaded in onCreate.
                if (playbackState == ExoPlayer.STATE_ENDED) {

                    final AppPreference appPreference = new AppPreference(getApplicationContext());
                    appGeneralSettings = appPreference.getGeneralSettings();


                    if (appGeneralSettings.isAutoPlay()) {

                        // Asks for the item after the active one; on success it becomes the new
                        // saved active item and playback starts from 0.
                        feedDb.getNextVideoFeedItem(
                                appPreference.getActiveFeedId(),
                                new FeedDb.CallbackLoadData<FeedItem>() {
                                    @Override
                                    public void onSuccess(FeedItem item) {

                                        appPreference.setActiveFeedId(
                                                item.getLocalId()
                                        ).apply();


                                        videoPlayerState.setVideoId(item.getLocalId());
                                        videoPlayerState.setTitle(item.getSnippet().getTitle());
                                        videoPlayerState.setYoutubeId(item.getYoutubeId());
                                        videoPlayerState.setSeekPoint(0);

                                        setTitleText(item.getSnippet().getTitle());
                                        task = new YoutubeMediaTask();
                                        task.execute(item.getYoutubeId());

                                    }

                                    @Override
                                    public void onDataNotAvailable() {
                                        // No next item: the id is cleared and the service stops.
                                        videoPlayerState.setVideoId(-1);
                                        ChatHeadService.this.stopSelf();
                                    }
                                }
                        );
                    } else {

                        ChatHeadService.this.stopSelf();
                    }
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    hideProgressView();
                    floatingExoPlayerView.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    showProgressView();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Saves -1 as the playback quality in place of the id that was in use, then
                // reports the failure and stops the service.
                new AppPreference(getApplicationContext()).setGeneralSettings(
                        appGeneralSettings.setPlaybackQuality(-1)
                ).apply();

                Toast.makeText(ChatHeadService.this, getString(R.string.toast_failed_to_load_video), Toast.LENGTH_SHORT).show();
                ChatHeadService.this.stopSelf();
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
     * Null or empty titles both show an empty label.
     */
    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            floatingPlayerTitleTextView.setText("");
        } else {
            floatingPlayerTitleTextView.setText(title);
        }
    }

    /**
     * Window position and raw touch position captured at ACTION_DOWN; each move is measured from
     * these.
     */
    public int initialX;
    public int initialY;
    public float initialTouchX;
    public float initialTouchY;

    /**
     * Example: window at (16,100), touch down at raw (200,300) and moved to (250,280) gives a
     * difference of (50,-20), so the window goes to (66,80); false is returned for every action.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                initialX = floatingParams.x;
                initialY = floatingParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return false;

            case MotionEvent.ACTION_UP:
                return false;

            case MotionEvent.ACTION_MOVE:

                int xDifference = (int) (event.getRawX() - initialTouchX);
                int yDifference = (int) (event.getRawY() - initialTouchY);

                floatingParams.x = initialX + xDifference;
                floatingParams.y = initialY + yDifference;
                windowManager.updateViewLayout(rootFloatingLayout, floatingParams);

                return false;
        }

        return false;
    }

    /**
     * Resolves a video id to its map of streams on a background thread, then picks and plays one
     * stream on the main thread.
     */
    public class YoutubeMediaTask extends AsyncTask<String, Void, Map<Integer, VideoStream>> {
        @Override
        protected Map<Integer, VideoStream> doInBackground(String... id) {
            PlayBackHelper playBackHelper = new PlayBackHelper();
            Map<Integer, VideoStream> streams = null;
            // Any failure during the lookup leaves streams null, which onPostExecute reports as a
            // network error.
            try {
                playBackHelper.findMedia(id[0]);
                streams = playBackHelper.getMediaStreamMap();
            } catch (Exception e) {

            }
            return streams;
        }

        @Override
        protected void onPostExecute(Map<Integer, VideoStream> streams) {

            // A null player means onDestroy already ran, so the result is dropped.
            if (player == null) {
                return;
            }

            if (streams == null) {
                Toast.makeText(
                        getApplicationContext(),
                        R.string.toast_msg_network_error,
                        Toast.LENGTH_SHORT
                ).show();
                // Clears the id so the state no longer names a video that could not be loaded.
                videoPlayerState.setVideoId(-1);
                ChatHeadService.this.stopSelf();
            } else {
                // Stores the streams, picks one by the saved quality, saves the picked id back and
                // prepares it; no seek is done here, so playback starts at the beginning.
                videoPlayerState.setVideoStreamMap(streams);
                VideoStream videoStream = PlayBackHelper.getSelectedMediaStream(
                        videoPlayerState.getVideoStreamMap(),
                        appGeneralSettings.getPlaybackQuality()
                );
                appGeneralSettings.setPlaybackQuality(videoStream.getId());
                new AppPreference(getApplicationContext()).setGeneralSettings(appGeneralSettings).apply();
                prepareMedia(Uri.parse(videoStream.getUrl()));
            }

        }
    }

    /**
     * VISIBLE and GONE switch only the spinner; the player view is shown and hidden separately.
     */
    public void showProgressView() {
        floatingPlayerProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        floatingPlayerProgressBar.setVisibility(View.GONE);
    }


    // facebook interstitial ad
    private InterstitialAd interstitialAd;


}
