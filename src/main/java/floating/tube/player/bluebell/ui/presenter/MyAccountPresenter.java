/*
 * Drives the account screen. It loads the account data from the FeedDb instance into the view, and
 * it turns each playlist or video action into a FeedDb call. Each call carries an anonymous
 * callback, and the outcome FeedDb reports decides the response: a UI refresh, a toast, the popup
 * player, or stopping ChatHeadService. The constructor sets the view and FeedDb references and
 * onDestroy clears them, so handlers belong between onStart and onDestroy. Every callback that
 * acts checks the view for null first, so a result that arrives after teardown touches nothing.
 */
package floating.tube.player.bluebell.ui.presenter;

import android.content.Context;
import android.content.Intent;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.data.FeedDb;
import floating.tube.player.bluebell.data.FeedDbSource;
import floating.tube.player.bluebell.model.MyAccountItem;
import floating.tube.player.bluebell.model.PlaylistItem;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;
import floating.tube.player.bluebell.service.ChatHeadService;
import floating.tube.player.bluebell.ui.contract.MyAccountContract;

import java.util.ArrayList;
import java.util.List;

public class MyAccountPresenter implements MyAccountContract.Presenter {

    /**
     * Taken from FeedDbSource.getInstance rather than built here. onDestroy sets it to null, so no
     * handler that uses it may be called after that.
     */
    private FeedDb feedDb;
    private final Context context;
    /**
     * Set to null by onDestroy. Every acting callback tests it first, so results reported after
     * teardown are dropped.
     */
    private MyAccountContract.View view;


    public MyAccountPresenter(Context context,MyAccountContract.View view) {
        this.view=view;
        this.context = context;
        feedDb=FeedDbSource.getInstance(context);
    }

    @Override
    public void onStart() {
        fetchFeed();

    }

    @Override
    public void onDestroy() {
        view=null;
        feedDb=null;
    }

    /**
     * Shared by onStart and onClickRetryView. It shows the progress view, then on data hides the
     * loading views and loads the items, or on no data switches to the empty view. Nothing is
     * requested once the view is gone.
     */
    private void fetchFeed() {
        if(view!=null) {
            view.showProgressView();
            feedDb.getMyAccountData(new FeedDb.CallbackLoadData<List<MyAccountItem>>() { @Override
            public void onSuccess(List<MyAccountItem> data) {
                    if(view!=null) {
                        view.hideLoadingViews();
                        view.loadData(data);
                    }
            }

                @Override
                public void onDataNotAvailable() {
                    if(view!=null)
                        view.showNoItemsFoundView();
                }
            });
        }
    }

    @Override
    public void onClickRetryView() {
        fetchFeed();
    }

    /**
     * Both outcomes refresh the UI. Only success opens the popup player; an empty playlist leaves
     * the player closed and shows the error toast.
     */
    @Override
    public void onClickPlayAllFromPlaylist(long playlistId) {
        feedDb.playAllFromPlaylist(playlistId, new FeedDb.CallbackPlayAllFromPlaylist() {
            @Override public void onSuccess() {
                if(view!=null) {
                        view.refreshUI();
                        view.startPopupVideoPlayer();
                }
            }
            @Override public void onErrorEmptyPlaylist() {
                if(view!=null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_error_empty_playlist));
                }
            }
        });
    }

    /**
     * Deletes by the playlist's id. Success refreshes the list, while a missing playlist only
     * shows the not-found toast, with no refresh.
     */
    @Override
    public void onClickDeletePlaylist(PlaylistItem playlistItem) {
        feedDb.deletePlaylist(playlistItem.getId(), new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
                if(view!=null)
                    view.refreshUI();
            }

            @Override
            public void onFeedNotFound() {
                if(view!=null)
                    view.showToast(context.getString(R.string.toast_item_not_found));
            }
        });

    }



    /**
     * Queues with PLAY_NOW and treats a duplicate exactly like success. Both refresh and open the
     * player, so tapping a video that is already queued still starts playback.
     */
    @Override
    public void onClickPlayNow(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NOW, new FeedDb.CallbackAddToPlaylist() {
            @Override public void onDuplicateSongError() {
                if(view!=null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }

            @Override public void onSuccess() {
                if(view!=null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    /**
     * Same as play-now but with PLAY_NEXT. Only a fresh insertion shows the success toast; a
     * duplicate refreshes and opens the player without a message.
     */
    @Override
    public void onClickPlayNext(FeedItem feedItem) {
        feedDb.addToQueue(feedItem, FeedDbSource.PLAY_NEXT, new FeedDb.CallbackAddToPlaylist() {
            @Override public void onDuplicateSongError() {
                if(view!=null) {
                    view.refreshUI();
                    view.startPopupVideoPlayer();
                }
            }

            @Override public void onSuccess() {
                if(view!=null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                    view.startPopupVideoPlayer();
                }
            }
        });
    }

    /**
     * The chooser dialog opens for the item on both outcomes. When FeedDb reports no playlists it
     * is given an empty list, so the dialog still appears with zero entries.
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

    /**
     * Appends with PLAY_LAST and never opens the player. A duplicate fills the duplicate-video
     * message with the queue title and does not refresh the UI.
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
                if(view!=null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }



    /**
     * Reports like adding to the queue, except that the duplicate message names the favorites
     * list.
     */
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
                if(view!=null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });

    }

    /**
     * playlistItem is captured by the callback because the duplicate message is filled with its
     * name.
     */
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
                if(view!=null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_playlist_video_add_success));
                }
            }
        });
    }

    /**
     * Hands the item and the new name to FeedDb. A duplicate-name result only shows its toast;
     * success refreshes and confirms.
     */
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
                if(view!=null) {
                    view.refreshUI();
                    view.showToast((context.getString(R.string.toast_playlist_video_add_success)));
                }
            }
        });
    }

    /**
     * Maps four removal outcomes. An ordinary removal does nothing here, removing the active item
     * stops ChatHeadService without a refresh, a missing item shows a toast, and emptying the
     * queue both refreshes and stops the service.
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
                if(view!=null) {
                    view.refreshUI();
                    context.stopService(new Intent(context, ChatHeadService.class));
                }
            }
        });
    }

    /**
     * Success refreshes the list; a missing favorite gives the not-found toast.
     */
    @Override
    public void onClickDeleteFromFavorite(FeedItem feedItem) {
        feedDb.deleteFromFavorites(feedItem, new FeedDb.CallbackDeleteItem() {
            @Override
            public void onSuccess() {
                if(view!=null)
                    view.refreshUI();
            }

            @Override
            public void onFeedNotFound() {
                if(view!=null)
                    view.showToast(context.getString(R.string.toast_item_not_found));
            }
        });
    }

    /**
     * Unlike play-all, an empty playlist here shows its toast without a refresh. Success refreshes
     * and confirms but does not open the player.
     */
    @Override
    public void onClickAddAllToQueue(long playlistId) {
        feedDb.addAllFromPlaylistIntoQueue(playlistId, new FeedDb.CallbackAddAllFromPlaylist() {
            @Override
            public void onSuccess() {
                if(view!=null) {
                    view.refreshUI();
                    view.showToast(context.getString(R.string.toast_success_videos_added));
                }
            }

            @Override
            public void onErrorEmptyPlaylist() {
                if(view!=null)
                        view.showToast(context.getString(R.string.toast_error_empty_playlist));
            }
        });
    }
}
