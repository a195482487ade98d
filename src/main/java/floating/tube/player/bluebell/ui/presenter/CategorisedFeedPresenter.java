/*
 * Loads the videos for one category in two network steps and exposes playlist, queue and favourite
 * actions on them. onStart shows a non-empty item list handed in by the caller. Otherwise
 * fetchFeed sends a YouTube Data API search built from the category's fixed phrase. Its callback
 * passes the result items to fetchVideoInfo, which requests full video details, and that callback
 * finally calls view.loadData. All callbacks share the view and feedDb fields, which onDestroy
 * nulls; every callback checks view first, so results that arrive after teardown are dropped.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import floating.tube.player.bluebell.AppController;
import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.categorised.CategorisedResp;
import floating.tube.player.bluebell.model.youtube.categorised.Item;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.model.youtube.video.PopularFeedResp;
import floating.tube.player.bluebell.ui.contract.CategorisedFeedContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorisedFeedPresenter implements CategorisedFeedContract.Presenter {

    private final Context context;
    private final String categoryId;
    /**
     * Items the caller already has. Only read in onStart: when it is non-empty, they are shown and
     * the network is skipped.
     */
    private final List<FeedItem> feedItemList;
    /**
     * Nulled by onDestroy. Every asynchronous callback below tests it before use, because
     * responses can arrive after the screen is gone.
     */
    private CategorisedFeedContract.View view;
    private FeedDb feedDb;
    private String categoryTitle;

    /**
     * feedDb comes from the shared FeedDbSource instance, not from the caller.
     */
    public CategorisedFeedPresenter(Context context, CategorisedFeedContract.View view, String categoryId, List<FeedItem> feedItemList, String categoryTitle) {
        this.view = view;
        this.context = context;
        this.categoryId = categoryId;
        feedDb = FeedDbSource.getInstance(context);
        this.feedItemList = feedItemList;
        this.categoryTitle = categoryTitle;
    }

    @Override
    public void onStart() {
        // A list of size zero falls through to a fresh fetch, so an empty list passed in behaves
        // the same as having no cached data.
        if (feedItemList.size() > 0) {
            view.hideLoadingViews();
            view.loadData(feedItemList);
        } else {
            fetchFeed();
        }
    }

    private void fetchFeed() {
        // After onDestroy the view is null, so a late retry sends no request.
        if (view != null) {
            view.showProgressView();
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's ISO country code is sent as regionCode, so results are ranked for the
            // SIM's country rather than the device locale.
            String countryCode = tm.getSimCountryIso();
            Map<String, String> options = new HashMap<>();
            options.put("q", getSearchText());
            options.put("key", "YOUR_API_KEY");
            options.put("part", "snippet");
            options.put("type", "video");
            // 50 is the most the search endpoint returns per page. No next-page token is ever
            // requested, so a category shows at most 50 videos.
            options.put("maxResults", "50");
            // The medium duration filter limits results to videos between four and twenty minutes
            // long.
            options.put("videoDuration", "medium");
            options.put("order", "relevance");
            options.put("regionCode", countryCode);
            // The full endpoint URL is given with each call, so this request and the details
            // request in fetchVideoInfo share one service method style but hit different
            // endpoints.
            Call<CategorisedResp> call = AppController.getApiService().getCategorisedList("https://www.googleapis.com/youtube/v3/search", options);
            // The call is asynchronous and its result arrives on CategorisedResponseCallback, so
            // the progress view stays up across both requests.
            call.enqueue(new CategorisedResponseCallback());
        }
    }

    /**
     * Maps the category id to a fixed search phrase through an equals chain, for example "39"
     * gives "haunted houses around the world". The ids mirror those built in CategoryPresenter. An
     * id outside the chain returns the initial empty string as the query.
     */
    private String getSearchText() {
        String searchString="";
        if (categoryId.equals("44")) {
            searchString = "upcoming movies  MovieClips Trailers";
        } else if (categoryId.equals("2")) {
            searchString = "Evo TV";
        } else if (categoryId.equals("10")) {
            searchString = "top vevo music";
        } else if (categoryId.equals("15")) {
            searchString = "BBC Earth";
        } else if (categoryId.equals("17")) {
            searchString = "Red Bull sports";
        } else if (categoryId.equals("19")) {
            searchString = "Expert Vagabond";
        } else if (categoryId.equals("20")) {
            searchString = "upcoming Game Trailers";
        } else if (categoryId.equals("21")) {
            searchString = "Casey Neistat";
        } else if (categoryId.equals("24")) {
            searchString = "Just for laughs gags";
        } else if (categoryId.equals("25")) {
            searchString = "The New York Times";
        } else if (categoryId.equals("26")) {
            searchString = "lifestyle Tess Christine";
        } else if (categoryId.equals("28")) {
            searchString = "Latest Google technology";
        } else if (categoryId.equals("1")) {
            searchString = "latest full movies";
        } else if (categoryId.equals("32")) {
            searchString = "Extreme sports";
        } else if (categoryId.equals("35")) {
            searchString = "documentary national geographic";
        } else if (categoryId.equals("37")) {
            searchString = "top family vloggers SACCONEJOLYs";
        } else if (categoryId.equals("39")) {
            searchString = "haunted houses around the world";
        }

        return searchString;
    }

    /**
     * First-stage handler for the search result. A null body, which Retrofit gives for an
     * unsuccessful HTTP status, or a null item list is treated as a network error. A non-empty
     * list starts the second request; an empty one shows the no-items view.
     */
    private void handleResponse(CategorisedResp categorisedResp) {
        if (categorisedResp == null || categorisedResp.getItems() == null) {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
            return;
        }
        if (categorisedResp.getItems().size() > 0) {
            fetchVideoInfo(categorisedResp.getItems());
        } else {
            view.showNoItemsFoundView();
        }
    }

    /**
     * Search results carry only ids and snippets, so a second request fetches the full video data.
     * Items without an id object or with an empty videoId are skipped. The rest are joined with
     * commas, for example ids a1 and b2 give "a1,b2". The search cap of 50 keeps this within one
     * request.
     */
    private void fetchVideoInfo(List<Item> items) {
        if (view != null) {
            Map<String, String> options = new HashMap<>();
            List<String> videoIdList = new ArrayList<>();
            for (Item item : items) {
                if (item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId()))
                    videoIdList.add(item.getId().getVideoId());
            }
            options.put("id", TextUtils.join(",", videoIdList));
            options.put("key", "YOUR_API_KEY");
            // These three parts give each returned item its snippet, its duration details and its
            // view and like counts.
            options.put("part", "snippet,contentDetails,statistics");
            Call<PopularFeedResp> call = AppController.getApiService().getPopularFeed("https://www.googleapis.com/youtube/v3/videos", options);
            call.enqueue(new PopularFeedCallback());
        }
    }

    /**
     * Second-stage handler, chosen over the other overload by the static response type. It uses
     * the same null and empty rules as the search stage, but these items go straight to the view.
     */
    private void handleResponse(PopularFeedResp popularFeedResp) {
        if (popularFeedResp == null || popularFeedResp.getFeedItems() == null) {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
            return;
        }
        if (popularFeedResp.getFeedItems().size() > 0) {
            view.loadData(popularFeedResp.getFeedItems());
        } else {
            view.showNoItemsFoundView();
        }
    }

    /**
     * Dropping the view makes every pending callback a no-op. After this, the onClick methods must
     * not be called, because they use feedDb without a check.
     */
    @Override
    public void onDestroy() {
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    @Override
    public void onClickAddToPlayList(final FeedItem feedItem) {
        // If the store has no playlists, the chooser still opens with an empty list, so the user
        // can create a new playlist.
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> playlists) {
                if (view != null) {
                    view.showPlaylistChooserDialog(feedItem, playlists);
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
    public void onClickAddToSelectedPlaylist(FeedItem feedItem, final PlaylistItem playlistItem) {
        // The duplicate toast is formatted with the target playlist's name.
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), playlistItem.getName()));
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
    public void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName) {
        feedDb.addToNewPlaylist(feedItem, playlistName, new NewPlaylistCallback());
    }

    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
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
        feedDb.addToFavList(feedItem, new AddFavoriteCallback());
    }

    /**
     * Handles the details response. It hides the loading views before handling the body, so the
     * spinner is replaced by the list, the retry view or the no-items view.
     */
    class PopularFeedCallback implements Callback<PopularFeedResp> {

        @Override
        public void onResponse(Call<PopularFeedResp> call, Response<PopularFeedResp> response) {
            if (view != null) {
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
     * Handles the search response. It does not hide the loading views, because on success the
     * details request is still to come.
     */
    class CategorisedResponseCallback implements Callback<CategorisedResp> {

        @Override
        public void onResponse(Call<CategorisedResp> call, Response<CategorisedResp> response) {
            if (view != null) {
                handleResponse(response.body());
            }
        }

        @Override
        public void onFailure(Call<CategorisedResp> call, Throwable t) {
            if (view != null) {
                view.showRetryView();
                view.showToast(context.getString(R.string.toast_msg_network_error));
            }
        }
    }

    class NewPlaylistCallback implements FeedDb.CallbackAddToNewPlaylist {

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

    /**
     * Adds to the end of the queue. The duplicate message is formatted with the playing-queue
     * title instead of a playlist name.
     */
    class AddToQueueCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_playing_queue)));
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
     * The player starts even when the video is a duplicate, since it is already in the queue; only
     * a real insertion gets a success toast.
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
     * Play-now callbacks show no toast and start the popup player on both outcomes.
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
     * The duplicate message is formatted with the favourites title.
     */
    class AddFavoriteCallback implements FeedDb.CallbackAddToPlaylist {

        @Override
        public void onDuplicateSongError() {
            if (view != null) {
                view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video), context.getString(R.string.title_favorites)));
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
