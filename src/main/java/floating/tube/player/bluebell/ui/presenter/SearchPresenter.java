/*
 * Presents YouTube search results and handles the per-video actions offered on them. A search runs
 * in two chained network requests: fetchFeed asks the search endpoint for matching video ids, then
 * fetchVideoInfo looks up full details for those ids, and each response goes to its own
 * handleResponse overload. The playlist, queue and favourite actions are passed to FeedDb with
 * callbacks that turn the outcome into toasts or player launches. Every asynchronous callback
 * checks the view field first, so a result arriving after onDestroy is dropped.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;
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
import floating.tube.player.bluebell.ui.contract.SearchContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPresenter implements SearchContract.Presenter {

    /**
     * Set once from FeedDbSource and cleared in onDestroy; the click handlers use it without a
     * null check, so they must only run before onDestroy.
     */
    private FeedDb feedDb;
    private SearchContract.View view;
    private final Context context;
    /**
     * The last query submitted; onSubmitSearchQuery compares against it to skip repeat searches.
     */
    private String query;

    public SearchPresenter(Context context, SearchContract.View view,
                           String query) {
        this.view = view;
        this.context = context;
        this.query = query;
        feedDb = FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Starts the first of the two requests and shows progress. Nothing is requested once the view
     * is detached, and retry re-runs this whole chain.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            Map<String, String> options = new HashMap<>();
            options.put("q", query);
            options.put("key", "YOUR_API_KEY");
            options.put("part", "snippet");
            options.put("type", "video");
            // At most 50 search hits are asked for, which also bounds the number of ids joined in
            // the second request.
            options.put("maxResults", "50");
            options.put("order", "relevance");
            AppController.getApiService().getCategorisedList("https://www.googleapis.com/youtube/v3/search", options)
                    .enqueue(new Callback<CategorisedResp>() {
                        @Override
                        public void onResponse(Call<CategorisedResp> call,
                                               Response<CategorisedResp> response) {
                            if (view != null) {
                                // response.body() may be null, for example on an unsuccessful HTTP
                                // status, and the CategorisedResp overload treats that as a
                                // network error.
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
                    });
        }
    }

    /**
     * Handles the search result and does not check the view itself, relying on the caller's check.
     * A non-empty list moves on to the detail lookup, while an empty list ends the search with the
     * no-items view.
     */
    private void handleResponse(CategorisedResp resp) {
        if ((resp == null) || (resp.getItems() == null)) {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        } else {
            if (resp.getItems().size() > 0) {
                fetchVideoInfo(resp.getItems());
            } else {
                view.showNoItemsFoundView();
            }
        }
    }

    /**
     * Builds a comma-separated id list from the search hits and requests snippet, content details
     * and statistics for all of them in one call.
     */
    private void fetchVideoInfo(List<Item> items) {
        if (view != null) {
            Map<String, String> options = new HashMap<>();
            List<String> videoIdList = new ArrayList<>();
            for (Item item : items) {
                // Hits with no id object or no video id are skipped, so the id list can be shorter
                // than the hit list.
                if (item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId())) {
                    videoIdList.add(item.getId().getVideoId());
                }
            }
            // For example, hits with video ids a, b and c produce "a,b,c".
            options.put("id", TextUtils.join(",", videoIdList));
            options.put("key", "YOUR_API_KEY");
            options.put("part", "snippet,contentDetails,statistics");

            AppController.getApiService().getPopularFeed("https://www.googleapis.com/youtube/v3/videos", options)
                    .enqueue(new Callback<PopularFeedResp>() {
                        @Override
                        public void onResponse(Call<PopularFeedResp> call,
                                               Response<PopularFeedResp> response) {
                            if (view != null) {
                                // Loading views are hidden only here, after the second request
                                // succeeds; the error paths switch to the retry view instead.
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
                    });
        }
    }

    /**
     * Same shape as the search handler, but a non-empty list is handed to the view for display.
     */
    private void handleResponse(PopularFeedResp resp) {
        if ((resp == null) || (resp.getFeedItems() == null)) {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        } else {
            if (resp.getFeedItems().size() > 0) {
                view.loadData(resp.getFeedItems());
            } else {
                view.showNoItemsFoundView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the view makes every pending callback a no-op.
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    /**
     * Loads the existing playlists for the chooser dialog. When none are available, the dialog
     * still opens with an empty list.
     */
    @Override
    public void onClickAddToPlayList(final FeedItem feedItem) {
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
    public void onClickAddToSelectedPlaylist(final FeedItem feedItem,
                                             final PlaylistItem playlistItem) {
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // The duplicate message is formatted with the target playlist's name.
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video),
                            playlistItem.getName()));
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
    public void onClickAddToNewPlaylist(final FeedItem feedItem, final String playlistName) {
        feedDb.addToNewPlaylist(feedItem, playlistName, new FeedDb.CallbackAddToNewPlaylist() {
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
        });
    }

    @Override
    public void onSubmitSearchQuery(String query) {
        // Empty queries and a query equal to the current one are ignored. For example, submitting
        // "cats" twice sends only one search.
        if (!TextUtils.isEmpty(query)) {
            if (!query.equals(this.query)) {
                this.query = query;
                fetchFeed();
            }
        }
    }

    @Override
    public void onClickAddToQueue(final FeedItem feedItem) {
        // PLAY_LAST places the video at the end of the play queue. The duplicate message names the
        // queue title instead of a playlist.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video),
                            context.getString(R.string.title_playing_queue)));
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
    public void onClickPlayNext(final FeedItem feedItem) {
        // Whether or not the video is already queued, the popup player is started; only a fresh
        // insert also shows the success toast.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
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
        });
    }

    @Override
    public void onClickPlayNow(final FeedItem feedItem) {
        // Starts the player with no toast in either outcome.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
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
        });
    }

    @Override
    public void onClickAddToFavorite(final FeedItem feedItem) {
        feedDb.addToFavList(feedItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video),
                            context.getString(R.string.title_favorites)));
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
}
