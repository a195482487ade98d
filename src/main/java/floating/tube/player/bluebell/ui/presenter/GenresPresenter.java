/*
 * Loads a genre's video feed from the YouTube Data API and lets the user send those videos to
 * playlists, the play queue or favorites. Loading takes two chained requests: a search on the
 * genre title yields video ids, then a videos lookup for those ids yields full feed items, which
 * go to the view. Playlist, queue and favorites actions are delegated to the FeedDb taken in the
 * constructor, and each outcome is reported back through a toast or by starting the popup player.
 * Every asynchronous callback rechecks the view reference, which onDestroy nulls together with
 * feedDb, so responses that arrive late are dropped.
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
import floating.tube.player.bluebell.ui.contract.GenresContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenresPresenter implements GenresContract.Presenter {

    /**
     * Not final because onDestroy nulls it; every callback checks it before touching the UI.
     */
    private GenresContract.View view;
    private final Context context;
    private final String categoryId;
    private FeedDb feedDb;
    /**
     * Genre title that forms the search query in fetchFeed.
     */
    private String categoryTitle;

    public GenresPresenter(Context context, GenresContract.View view, String categoryId, String categoryTitle) {
        this.view = view;
        this.context = context;
        this.categoryId = categoryId;
        // Obtained once from FeedDbSource.getInstance and used by all playlist, queue and
        // favorites actions.
        feedDb = FeedDbSource.getInstance(context);
        this.categoryTitle = categoryTitle;
    }

    @Override
    public void onStart() {
        fetchFeed();
    }

    /**
     * Step one of the load. The progress view shown here stays up until the videos lookup
     * responds, because only that callback calls hideLoadingViews.
     */
    private void fetchFeed() {
        if (view != null) {
            view.showProgressView();
            // ISO country code of the SIM, sent as regionCode so the search results are ranked for
            // that region.
            final String countryCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            Map<String, String> options = new HashMap<>();



            // The genre title plus fixed words; for example, the title Jazz gives the query "Jazz
            // trending songs vevo".
            options.put("q", categoryTitle + " trending songs vevo");
            options.put("key", "YOUR_API_KEY");
            options.put("part", "snippet");
            options.put("type", "video");
            // Caps the search at 50 results, so the comma-separated id list in the second request
            // has at most 50 ids.
            options.put("maxResults", "50");
            options.put("videoDuration", "medium");
            options.put("order", "relevance");
            options.put("regionCode", countryCode);

            // The request runs asynchronously. onDestroy may run before a callback fires, which is
            // why each callback checks the view again.
            AppController.getApiService().getCategorisedList("https://www.googleapis.com/youtube/v3/search", options)
                    .enqueue(new Callback<CategorisedResp>() {
                        @Override
                        public void onResponse(Call<CategorisedResp> call,
                                               Response<CategorisedResp> response) {
                            if (view != null) {
                                // Retrofit gives a null body for non-success HTTP codes, and
                                // handleResponse treats that the same as a network error.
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
     * Selected by the argument type for the search step. A missing body or item list shows the
     * retry view and an error toast, a non-empty list starts the videos lookup, and an empty list
     * shows the no-items view.
     */
    private void handleResponse(CategorisedResp response) {
        if (response == null || response.getItems() == null) {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        } else if (response.getItems().size() > 0) {
            fetchVideoInfo(response.getItems());
        } else {
            view.showNoItemsFoundView();
        }
    }

    /**
     * Search items that have no id object or an empty videoId are skipped, so only real video hits
     * are looked up.
     */
    private void fetchVideoInfo(List<Item> items) {
        if (view != null) {
            Map<String, String> options = new HashMap<>();
            List<String> videoIdList = new ArrayList<>();
            for (Item item : items) {
                if (item.getId() != null && !TextUtils.isEmpty(item.getId().getVideoId())) {
                    videoIdList.add(item.getId().getVideoId());
                }
            }
            // For example, ids a, b and c become the single parameter "a,b,c".
            options.put("id", TextUtils.join(",", videoIdList));
            options.put("key", "YOUR_API_KEY");
            // Asks for snippet, content details and statistics so that each FeedItem comes back
            // complete in one call.
            options.put("part", "snippet,contentDetails,statistics");

            AppController.getApiService().getPopularFeed("https://www.googleapis.com/youtube/v3/videos", options)
                    .enqueue(new Callback<PopularFeedResp>() {
                        @Override
                        public void onResponse(Call<PopularFeedResp> call,
                                               Response<PopularFeedResp> response) {
                            if (view != null) {
                                // Hidden before branching so the progress from fetchFeed is
                                // cleared whichever outcome handleResponse picks.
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
     * Overload for the videos lookup. It makes the same three-way choice as the search step, and a
     * non-empty item list goes to the view unchanged.
     */
    private void handleResponse(PopularFeedResp response) {
        if (response == null || response.getFeedItems() == null) {
            view.showRetryView();
            view.showToast(context.getString(R.string.toast_msg_network_error));
        } else if (response.getFeedItems().size() > 0) {
            view.loadData(response.getFeedItems());
        } else {
            view.showNoItemsFoundView();
        }
    }

    @Override
    public void onDestroy() {
        // feedDb is released here as well.
        view = null;
        feedDb = null;
    }

    @Override
    public void onClickRetryView() {
        // A retry restarts from the search step rather than repeating only the videos lookup.
        fetchFeed();
    }

    /**
     * The chooser dialog opens whether or not any playlists are stored; when none are, it gets an
     * empty list.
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
    public void onClickAddToSelectedPlaylist(final FeedItem feedItem, final PlaylistItem playlistItem) {
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if (view != null) {
                    // The duplicate message is formatted with the target playlist's name.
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
    public void onClickAddToQueue(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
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
        });
    }

    @Override
    public void onClickPlayNext(FeedItem feedItem) {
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
    public void onClickPlayNow(FeedItem feedItem) {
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
    public void onClickAddToFavorite(FeedItem feedItem) {
        feedDb.addToFavList(feedItem, new FeedDb.CallbackAddToPlaylist() {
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
        });
    }
}
