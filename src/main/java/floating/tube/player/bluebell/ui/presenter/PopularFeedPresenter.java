/*
 * Builds a popular-videos list from the YouTube Data API in two chained Retrofit requests and
 * sends the user's actions on those videos to the local FeedDb. fetchPopularFeed asks
 * playlistItems for entries of a fixed playlist; PlaylistResponseCallback hands the body to
 * handleResponse(PlayListResp), which reports an empty or failed result or calls fetchVideoInfo.
 * That method collects the video ids and requests their details, and PopularFeedResponseCallback
 * passes the body to handleResponse(PopularFeedResp), which loads the list. A network failure or a
 * null body at either stage shows the retry view with a network-error toast. Every callback checks
 * the view field, which onDestroy clears.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import floating.tube.player.bluebell.AppController;
import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.playlist.Item;
import floating.tube.player.bluebell.model.youtube.playlist.PlayListResp;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.model.youtube.video.PopularFeedResp;
import floating.tube.player.bluebell.ui.contract.PopularFeedContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFeedPresenter implements PopularFeedContract.Presenter {

    /**
     * Only this playlist's item list is read; the videos it references are then fetched by id in a
     * second request.
     */
    private static final String DEFAULT_YOUTUBE_POPULAR_PLAYLIST_ID = "PLx0sYbCqOb8TBPRdmBHs5Iftvv9TPboYG";

    private FeedDb feedDb;
    private PopularFeedContract.View view;
    private final Context context;

    public PopularFeedPresenter(Context appContext, PopularFeedContract.View view) {
        this.view = view;
        this.context = appContext;
        this.feedDb = FeedDbSource.getInstance(appContext);
    }

    @Override
    public void onStart() {
        fetchPopularFeed();
    }

    private void fetchPopularFeed() {
        if (view != null) {
            view.showProgressView();

            // maxResults 50 limits the first request, and no page token is sent, so at most one
            // page of 50 entries reaches fetchVideoInfo.
            Map<String, String> options = new HashMap<>();
            options.put("playlistId", DEFAULT_YOUTUBE_POPULAR_PLAYLIST_ID);
            options.put("key", "YOUR_GOOGLE_API_KEY");
            // snippet must stay in this list, because fetchVideoInfo reads each video id from
            // snippet.resourceId.
            options.put("part", "snippet,id,contentDetails,status");
            options.put("maxResults", "50");

            // The full endpoint URL goes to the API service; enqueue runs the call asynchronously
            // and reports to PlaylistResponseCallback.
            Call<PlayListResp> call = AppController.getApiService()
                    .getPlayList("https://www.googleapis.com/youtube/v3/playlistItems", options);
            call.enqueue(new PlaylistResponseCallback());
        }
    }

    /**
     * Expects a non-null view, which its only caller checks first. A null body or item list shows
     * retry and a toast, an empty list shows the no-items view, and any other list starts the
     * second request.
     */
    private void handleResponse(PlayListResp response) {
        if ((response != null) && (response.getItems() != null)) {
            if (response.getItems().size() > 0) {
                fetchVideoInfo(response.getItems());
            } else {
                view.showNoItemsFoundView();
            }
        } else {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        }
    }

    /**
     * Entries missing a snippet, a resourceId or a videoId are skipped; for example, ids "a" and
     * "b" plus one entry without resourceId join to "a,b". All ids go out in a single request.
     */
    private void fetchVideoInfo(List<Item> items) {
        if (view != null) {
            Map<String, String> options = new HashMap<>();

            List<String> videoIdList = new ArrayList<>();

            for (Item item : items) {
                if ((item.getSnippet() != null) && (item.getSnippet().getResourceId() != null)
                        && (item.getSnippet().getResourceId().getVideoId() != null)) {
                    videoIdList.add(item.getSnippet().getResourceId().getVideoId());
                }
            }

            options.put("id", TextUtils.join(",", videoIdList));
            options.put("key", "YOUR_GOOGLE_API_KEY");
            // Requests the snippet, contentDetails and statistics sections for each listed id.
            options.put("part", "snippet,contentDetails,statistics");

            Call<PopularFeedResp> call = AppController.getApiService()
                    .getPopularFeed("https://www.googleapis.com/youtube/v3/videos", options);
            call.enqueue(new PopularFeedResponseCallback());
        }
    }

    /**
     * Same null and empty rules as the first stage, with a non-empty list passed straight to
     * loadData; the loading views were already hidden by the callback.
     */
    private void handleResponse(PopularFeedResp response) {
        if ((response != null) && (response.getFeedItems() != null)) {
            if (response.getFeedItems().size() > 0) {
                view.loadData(response.getFeedItems());
            } else {
                view.showNoItemsFoundView();
            }
        } else {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        }
    }

    @Override
    public void onDestroy() {
        // Later callbacks find the view null and do nothing; feedDb is also cleared, so action
        // methods must not be called afterwards.
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchPopularFeed();
    }

    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        // Action methods call feedDb without a null check and depend on onDestroy not having run.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new AddToQueueCallback());
    }

    @Override
    public void onClickPlayNext(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new PlayNextCallback());
    }

    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new PlayNowCallback());
    }

    @Override
    public void onClickAddToFavorite(FeedItem feedItem) {
        feedDb.addToFavList(feedItem, new AddToFavoritesCallback());
    }

    @Override
    public void onClickAddToPlayList(FeedItem feedItem) {
        // The chooser opens whether or not playlists load; if none are available it receives an
        // empty list.
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> data) {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, data);
                }
            }

            @Override
            public void onDataNotAvailable() {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, new ArrayList<PlaylistItem>());
                }
            }
        });
    }

    @Override
    public void onClickAddToSelectedPlaylist(FeedItem feedItem, PlaylistItem playlistItem) {
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // Fills the duplicate-video template with the selected playlist's name so the
                    // message names where the video already is.
                    view.showToast(String.format(
                            context.getString(R.string.toast_playlist_error_duplicate_video), playlistItem.getName()
                    ));
                }
            }

            @Override
            public void onSuccess() {
                if (view != null) {
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }

    @Override
    public void onClickAddToNewPlaylist(FeedItem feedItem, String title) {
        feedDb.addToNewPlaylist(feedItem, title, new AddToNewPlaylistCallback());
    }

    class PlaylistResponseCallback implements Callback<PlayListResp> {

        @Override
        public void onResponse(Call<PlayListResp> call, Response<PlayListResp> response) {
            if (view != null) {
                // Retrofit gives a null body for non-success HTTP codes, and that null goes down
                // the retry branch of handleResponse.
                handleResponse(response.body());
            }
        }

        @Override
        public void onFailure(Call<PlayListResp> call, Throwable t) {
            if (view != null) {
                view.showRetryView();
                view.showToast(context.getString(R.string.toast_msg_network_error));
            }
        }
    }

    class PopularFeedResponseCallback implements Callback<PopularFeedResp> {

        @Override
        public void onResponse(Call<PopularFeedResp> call, Response<PopularFeedResp> response) {
            if (view != null) {
                // Loading views are hidden only in this second stage, since the first stage is
                // followed by another request; this happens before the body is checked, so empty
                // and error results are covered too.
                view.hideLoadingViews();
                handleResponse(response.body());
            }
        }

        @Override
        public void onFailure(Call<PopularFeedResp> call, Throwable t) {
            if (view != null) {
                view.showRetryView();
                view.showToast(context.getString(R.string.toast_msg_network_error));
            }
        }
    }

    /**
     * Used for PLAY_LAST; a duplicate message names the playing queue as the list that already
     * holds the video.
     */
    class AddToQueueCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(
                        context.getString(R.string.toast_playlist_error_duplicate_video),
                        context.getString(R.string.title_playing_queue)
                ));
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

    /**
     * Starts the popup player on success and on duplicate alike, so playback begins whether or not
     * the video was newly queued.
     */
    class PlayNowCallback implements FeedDb.CallbackAddToPlaylist {
        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.startPopupVideoPlayer();
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.startPopupVideoPlayer();
            }
        }
    }

    /**
     * On success a toast comes before the player starts; on duplicate only the player starts, with
     * no message.
     */
    class PlayNextCallback implements FeedDb.CallbackAddToPlaylist {
        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.startPopupVideoPlayer();
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                view.startPopupVideoPlayer();
            }
        }
    }

    /**
     * A duplicate message names favorites as the list that already holds the video.
     */
    class AddToFavoritesCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(
                        context.getString(R.string.toast_playlist_error_duplicate_video),
                        context.getString(R.string.title_favorites)
                ));
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }

    /**
     * Its error case is a playlist name that already exists, reported with its own fixed message.
     */
    class AddToNewPlaylistCallback implements FeedDb.CallbackAddToNewPlaylist {

        @Override
        public void onDuplicatePlaylistError() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_error_duplicate_name));
            }
        }

        @Override
        public void onSuccess() {
            if (view != null) {
                view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        }
    }
}
