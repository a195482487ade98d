/*
 * Backs the playing-queue screen. It loads the queue from the FeedDb instance into the view and
 * routes each row action to a FeedDb call, whose callback chooses a toast, the popup player, or
 * stopping ChatHeadService. None of the outcomes here calls refreshUI. Instead, play-next reorders
 * the caller's list in place and mirrors the move in the view, using the active item's id read
 * from AppPreference. onDestroy clears the view and FeedDb, and every acting callback checks the
 * view first.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;
import android.content.Intent;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.contract.PlayingQueueContract;
import floating.tube.player.bluebell.util.AppPreference;

import java.util.ArrayList;
import java.util.List;

public class PlayingQueuePresenter implements PlayingQueueContract.Presenter {



    private final Context context;
    private FeedDb feedDb;
    /**
     * Read only in onClickPlayNext, to find which list entry is the active one.
     */
    private final AppPreference appPreference;
    private PlayingQueueContract.View view;


    public PlayingQueuePresenter(Context context,PlayingQueueContract.View view) {
        this.view=view;
        this.context = context;
        feedDb=FeedDbSource.getInstance(context);
        appPreference=new AppPreference(context);
    }

    @Override
    public void onStart() {
        fetchFeed();

    }

    /**
     * Same flow as the other screens: the progress view, then the queue items or the empty view.
     * The retry action reruns it.
     */
    private void fetchFeed() {
        if(view!=null) {
            view.showProgressView();
            feedDb.getPlayingQueue(new FeedDb.CallbackLoadData<List<FeedItem>>() {
                @Override
                public void onSuccess(List<FeedItem> data) {
                    if(view!=null) {
                        view.hideLoadingViews();
                        view.loadData(data);
                    }
                }

                @Override
                public void onDataNotAvailable() {
                    if(view!=null) {
                        view.showNoItemsFoundView();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        view=null;
        feedDb=null;
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    /**
     * Success only shows a toast; the row list is not reloaded here.
     */
    @Override
    public void onClickAddToQueue(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_LAST, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if(view!=null)
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video),context.getString(R.string.title_playing_queue)));
            }

            @Override
            public void onSuccess() {
                if(view!=null)
            view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        });
    }

    /**
     * Moves the tapped item to just after the active item, in the caller's list and in the view,
     * then queues it with PLAY_NEXT and opens the player. feedItems is changed in place.
     */
    @Override
    public void onClickPlayNext(List<FeedItem> feedItems, FeedItem feedItem, int position) {
        // A linear scan for the row whose local id matches the stored active id. activePosition
        // stays -1 when nothing matches, and the list is then left unchanged.
        long activeFeedId = appPreference.getActiveFeedId();
        int activePosition=-1;
        int i=0;
        for (FeedItem item:feedItems) {
            if(item.getLocalId()==activeFeedId) {
                activePosition=i;
                break;
            }
            i++;
        }

        // Example with the active item at 2. Tapping row 5 removes it and reinserts it at 3, and
        // the view moves row 5 to 3. Tapping row 0 removes it first, which shifts the active item
        // to 1, so inserting at the old index 2 lands right after it, and the view moves 0 to 2.
        // Tapping the active row changes nothing.
        if (activePosition > -1) {
            if (activePosition != position) {
                if (activePosition < position) {
                    // feedItems must be a mutable list, because it is edited in place.
                    feedItems.remove(position);
                    feedItems.add(activePosition + 1, feedItem);
                    view.moveViewItem(position,activePosition + 1);
                } else {
                    feedItems.remove(position);
                    feedItems.add(activePosition, feedItem);
                    view.moveViewItem(position,activePosition);
                }
            }
        }


        // The queue write happens whether or not a local move was made. A duplicate still opens
        // the player, just as success does.
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if(view!=null)

                    view.startPopupVideoPlayer();
            }

            @Override
            public void onSuccess() {
                if(view!=null)
                    view.startPopupVideoPlayer();
            }
        });
    }

    /**
     * A duplicate is handled like success: both only open the popup player.
     */
    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if(view!=null)

                    view.startPopupVideoPlayer();
            }

            @Override
            public void onSuccess() {
                if(view!=null)

                    view.startPopupVideoPlayer();
            }
        });
    }

    @Override
    public void onClickAddToFavorite(FeedItem feedItem) {
        feedDb.addToFavList(feedItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if(view!=null)
                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video),context.getString(R.string.title_favorites)));
            }

            @Override
            public void onSuccess() {
                if(view!=null)

                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        });
    }

    /**
     * Only a success outcome exists, and it is shown by a toast rather than by reloading the list.
     */
    @Override
    public void onClickClearQueue() {
        feedDb.clearQueue(new FeedDb.CallbackClearQueue() {
            @Override
            public void onSuccess() {
                if(view!=null)

                    view.showToast(context.getString(R.string.toast_success_queue_clear));
            }
        });
    }

    /**
     * Passes an empty list when FeedDb has no playlists, so the chooser opens in both cases.
     */
    @Override
    public void onClickAddToPlayList(FeedItem feedItem) {
        feedDb.getPlayLists(new FeedDb.CallbackLoadData<List<PlaylistItem>>() {
            @Override
            public void onSuccess(List<PlaylistItem> data) {
                if(view!=null)

                    view.showPlaylistChooserDialog(feedItem, data);
            }

            @Override
            public void onDataNotAvailable() {
                if(view!=null)

                    view.showPlaylistChooserDialog(feedItem, new ArrayList<PlaylistItem>());
            }
        });
    }

    @Override
    public void onClickAddToSelectedPlaylist(FeedItem feedItem, final PlaylistItem playlistItem) {
        feedDb.addToPlaylist(feedItem, playlistItem, new FeedDb.CallbackAddToPlaylist() {
            @Override
            public void onDuplicateSongError() {
                if(view!=null)

                    view.showToast(String.format(context.getString(R.string.toast_playlist_error_duplicate_video),playlistItem.getName()));
            }

            @Override
            public void onSuccess() {
                if(view!=null)

                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        });
    }

    @Override
    public void onClickAddToNewPlaylist(FeedItem feedItem, String playlistName) {
        feedDb.addToNewPlaylist(feedItem, playlistName, new FeedDb.CallbackAddToNewPlaylist() {
            @Override
            public void onDuplicatePlaylistError() {
                if(view!=null)
                    view.showToast(context.getString(R.string.toast_playlist_error_duplicate_name));
            }

            @Override
            public void onSuccess() {
                if(view!=null)

                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
            }
        });
    }

    /**
     * An ordinary removal does nothing here. Removing the active item or emptying the queue stops
     * ChatHeadService, and a missing item shows the not-found toast.
     */
    @Override
    public void onClickDeleteFromQueue(FeedItem feedItem) {
        feedDb.removeFromQueue(feedItem, new FeedDb.CallbackRemoveFromQueue() {
            @Override
            public void onRemoveFeed() {
            }

            @Override
            public void onRemoveActiveFeed() {
                if(view!=null)

                    context.stopService(new Intent(context, ChatHeadService.class));
            }

            @Override
            public void onFeedNotFoundError() {
                if(view!=null)

                    view.showToast(context.getString(R.string.toast_item_not_found));
            }

            @Override
            public void onEmptyQueue() {
                if(view!=null)

                    context.stopService(new Intent(context, ChatHeadService.class));
            }
        });
    }
}
