/*
 * Takes text shared to the app and makes sure the app may draw over other apps. It then searches
 * YouTube with that text and queues the first matching video to play now in the floating
 * ChatHeadService. Control runs from onCreate to checkPermission, possibly through the system
 * overlay settings and onActivityResult, and then to initPlayback. initPlayback sets feedDb and
 * starts two network calls in a chain: handleResponse, fetchVideoInfo, a second handleResponse and
 * then addToQueue. The activity never sets a layout and finishes right after the first request is
 * enqueued.
 */
package floating.tube.player.bluebell.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import floating.tube.player.bluebell.AppController;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.youtube.categorised.CategorisedResp;
import floating.tube.player.bluebell.model.youtube.categorised.Item;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.model.youtube.video.PopularFeedResp;
import floating.tube.player.bluebell.net.ApiService;
import floating.tube.player.bluebell.service.ChatHeadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FloatingPopupActivity extends BaseActivity {
    private static final int PERMISSION_READ_STORAGE = 102;
    private EditText mUrlEditText;
    private LinearLayout mShareViewContainer;
    /**
     * This stays empty when the launching intent carries no EXTRA_TEXT.
     */
    String url = "";
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 101;
    private FeedDb feedDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the intent has no extras, getExtras returns null, the exception that follows is
        // swallowed, and url stays empty.
        try {
            Bundle extras = getIntent().getExtras();
            url = extras.getString(Intent.EXTRA_TEXT);
        } catch (Exception e) {
        }


        // Playback starts from here either at once or only after the overlay settings screen
        // returns.
        checkPermission();


    }

    private void processUrl(final String query) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String regionCode = tm.getSimCountryIso();

        Map<String, String> options = new HashMap<>();

        // The shared text becomes the search query. type=video limits results to videos, and
        // part=snippet asks for the basic details of each result.
        options.put("q", query);
        options.put("key", "YOUR_YOUTUBE_API_KEY");
        options.put("part", "snippet");
        options.put("type", "video");


        AppController.getApiService()
                .getCategorisedList(ApiService.URL_YOUTUBE_CATEGORISED_VIDEO, options)
                .enqueue(new CategorisedResponseCallback());
    }

    class CategorisedResponseCallback implements Callback<CategorisedResp> {

        @Override
        public void onResponse(Call<CategorisedResp> call, Response<CategorisedResp> response) {
            // body() is null for an unsuccessful HTTP response, and handleResponse logs that as a
            // failure.
            handleResponse(response.body());
        }

        @Override
        public void onFailure(Call<CategorisedResp> call, Throwable t) {
            Log.d("failure", "failed");
        }
    }

    /**
     * A null body or a null item list is logged, while an empty list ends the chain without a log.
     */
    private void handleResponse(CategorisedResp resp) {
        if (resp != null && resp.getItems() != null) {
            if (resp.getItems().size() > 0) {
                fetchVideoInfo(resp.getItems());
            }
        } else {
            Log.d("failure", "failed");
        }
    }

    private void fetchVideoInfo(List<Item> items) {
        Map<String, String> options = new HashMap<>();
        List<String> videoIdList = new ArrayList<>();
        // Results with no id or an empty videoId are skipped. For example, results with ids a,
        // none and b give the id parameter "a,b".
        for (Item item : items) {
            if (item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId())) {
                videoIdList.add(item.getId().getVideoId());
            }
        }
        options.put("id", TextUtils.join(",", videoIdList));
        options.put("key", "YOUR_YOUTUBE_API_KEY");
        // One request to the videos endpoint returns the details for every id listed, parsed as
        // PopularFeedResp.
        options.put("part", "snippet,contentDetails,statistics");


        AppController.getApiService()
                .getPopularFeed(ApiService.URL_YOUTUBE_VIDEOS, options)
                .enqueue(new PopularFeedResponseCallback());
    }

    class PopularFeedResponseCallback implements Callback<PopularFeedResp> {

        @Override
        public void onResponse(Call<PopularFeedResp> call, Response<PopularFeedResp> response) {
            handleResponse(response.body());
        }

        @Override
        public void onFailure(Call<PopularFeedResp> call, Throwable t) {
            Log.d("failure", "failed");
        }
    }

    private void handleResponse(PopularFeedResp resp) {
        if (resp != null && resp.getFeedItems() != null) {
            if (resp.getFeedItems().size() > 0) {
                // Only the first returned video is queued, and any other results are dropped.
                addToQueue(resp.getFeedItems().get(0));
            }
        } else {
            Log.d("failure", "failed");
        }
    }

    private void addToQueue(FeedItem feedItem) {
        // feedDb is non-null here because initPlayback sets it before the first request is sent.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new AddToQueueCallback());
    }

    /**
     * Both outcomes start ChatHeadService, so a video that is already queued still opens the
     * floating player.
     */
    class AddToQueueCallback implements FeedDb.CallbackAddToPlaylist {
        @Override
        public void onDuplicateSongError() {
            ChatHeadService.startService(FloatingPopupActivity.this);
        }

        @Override
        public void onSuccess() {
            ChatHeadService.startService(FloatingPopupActivity.this);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a refused overlay request closes the activity. A granted permission, or any other
        // request code, leads to playback.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE && !Settings.canDrawOverlays(this)) {
            finish();
        } else {
            initPlayback();
        }
    }

    private void checkPermission() {
        // Settings.canDrawOverlays exists only from API 23, so older releases go straight to
        // playback without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initPlayback();
        } else {
            if (Settings.canDrawOverlays(this)) {
                initPlayback();
            } else {
                // Opens the system overlay settings for this package, and the answer comes back to
                // onActivityResult under request code 101.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }


    private void initPlayback() {
        // feedDb must be set before processUrl, because the last callback in the chain writes to
        // it.
        feedDb = FeedDbSource.getInstance(this);
        processUrl(url);
        // The activity closes as soon as the search is enqueued, and the rest of the work happens
        // in the callbacks.
        finish();
    }
}
