/*
 * Builds one sectioned RecyclerView list for the account screen, mixing section titles, playlist
 * rows, favorite and queue video rows, and "nothing found" placeholders. getItemViewType returns
 * each item's own type, onCreateViewHolder maps that type to a ViewHolder subclass and layout, and
 * onBindViewHolder casts back to that same subclass to fill it. Overflow buttons open a PopupMenu
 * through showPopup; menu selections and whole-row taps both go to the single Callback. addItems
 * replaces the contents of the caller-owned list in place.
 */
package floating.tube.player.bluebell.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.MyAccountItem;

import java.util.List;

/**
 * Adapter class for showing {@link MyAccountItem}
 */
public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.ViewHolder> {

    /**
     * The caller's list, shared by reference; addItems refills it and getValues hands it back out.
     */
    private final List<MyAccountItem> mValues;
    private final Callback mListener;
    private final RequestManager requestManager;
    Context context;

    /**
     * onClickItem fires for a tap on any row, titles and placeholders included. onClickFeedMenu
     * receives popup menu selections, and its return value tells the PopupMenu whether the click
     * was handled.
     */
    public interface Callback {
        void onClickItem(MyAccountItem item, int position);

        boolean onClickFeedMenu(MenuItem menuItem, MyAccountItem feedItem, int position);
    }

    public MyAccountAdapter(Context context, List<MyAccountItem> items, Callback listener, RequestManager requestManager) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Same swap rule as the other adapters. From an empty list, for example 0 to 7 items, it posts
     * notifyItemRangeInserted(0, 7). Otherwise it posts notifyDataSetChanged, because no per-row
     * comparison of old and new sections is made.
     */
    public void addItems(List<MyAccountItem> feedItemList) {
        int oldSize = mValues.size();
        mValues.clear();
        mValues.addAll(feedItemList);

        if (oldSize > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, feedItemList.size());
        }
    }

    public int getSize() {
        return mValues.size();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach the screen only
     * after a notify call on this adapter.
     */
    public List<MyAccountItem> getValues() {
        return mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The three title types share one layout and holder class, as do favorites and queue
        // items, and likewise the three empty types. onBindViewHolder tells them apart by view
        // type, not by holder class.
        switch (viewType) {
            case MyAccountItem.TYPE_TITLE_PLAYLIST:
                holder = new TitleView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_my_account, parent, false));
                break;
            case MyAccountItem.TYPE_TITLE_FAVORITE:
                holder = new TitleView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_my_account, parent, false));
                break;
            case MyAccountItem.TYPE_TITLE_QUEUE:
                holder = new TitleView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_my_account, parent, false));
                break;
            case MyAccountItem.TYPE_PLAYLIST:
                holder = new PlaylistItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_playlist, parent, false));
                break;
            case MyAccountItem.TYPE_FAVORITE:
                holder = new VideoItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, parent, false));
                break;
            case MyAccountItem.TYPE_PLAY_QUEUE:
                holder = new VideoItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, parent, false));
                break;
            case MyAccountItem.TYPE_EMPTY_PLAYLIST:
                holder = new NoItemsFoundView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_no_feed_found, parent, false));
                break;
            case MyAccountItem.TYPE_EMPTY_FAV_LIST:
                holder = new NoItemsFoundView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_no_feed_found, parent, false));
                break;
            case MyAccountItem.TYPE_EMPTY_QUEUE:
                holder = new NoItemsFoundView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_no_feed_found, parent, false));
                break;
            // Every item's getType must be one of the TYPE constants. Any other value throws here
            // when the first row of that type is created.
            default:
                throw new UnsupportedOperationException("No matching found!");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Each cast below holds because onCreateViewHolder built the holder for this same view
        // type.
        switch (holder.getItemViewType()) {
            case MyAccountItem.TYPE_PLAYLIST:
                final PlaylistItemView playlistItemView = (PlaylistItemView) holder;
                playlistItemView.titleTextView.setText(holder.mItem.getPlaylistItem().getName());
                // The int count is turned into text first; passing the int straight to setText
                // would be read as a string resource id.
                playlistItemView.countTextView.setText(String.valueOf(holder.mItem.getPlaylistItem().getCount()));
                // This overflow button opens the popup without checking mListener; the menu
                // selection handler in showPopup makes that check instead.
                playlistItemView.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(v, holder.mItem, R.menu.menu_playlist, holder.getAdapterPosition());
                    }
                });
                // With no thumbnail URL, Glide.clear cancels any pending load on the recycled
                // ImageView and drops its old image. Otherwise SOURCE caching keeps the downloaded
                // original on disk.
                if (TextUtils.isEmpty(holder.mItem.getPlaylistItem().getThumbMedium())) {
                    Glide.clear(playlistItemView.thumbImageView);
                } else {
                    requestManager
                            .load(holder.mItem.getPlaylistItem().getThumbMedium())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .crossFade()
                            .into(playlistItemView.thumbImageView);
                }
                playlistItemView.moreButtonImageView.setImageResource(R.drawable.ic_more);
                break;

            case MyAccountItem.TYPE_PLAY_QUEUE:
            case MyAccountItem.TYPE_FAVORITE:
                final VideoItemView videoItemView = (VideoItemView) holder;
                videoItemView.moreButtonImageView.setImageResource(R.drawable.ic_more);
                // Each text field is reset to "" when its value is empty, so a recycled row never
                // shows the previous video's text.
                if (TextUtils.isEmpty(holder.mItem.getFeedItem().getSnippet().getTitle())) {
                    videoItemView.titleTextView.setText("");
                } else {
                    videoItemView.titleTextView.setText(holder.mItem.getFeedItem().getSnippet().getTitle());
                }
                if (TextUtils.isEmpty(holder.mItem.getFeedItem().getSnippet().getChannelTitle())) {
                    videoItemView.userNameTextView.setText("");
                } else {
                    videoItemView.userNameTextView.setText(holder.mItem.getFeedItem().getSnippet().getChannelTitle());
                }
                // Statistics can be absent. When present, a count of "1500" is shown as "1500
                // views".
                if ((holder.mItem.getFeedItem().getStatistics() != null) && !TextUtils.isEmpty(holder.mItem.getFeedItem().getStatistics().getViewCount())) {
                    videoItemView.viewCountTextView.setText(String.format("%s views", holder.mItem.getFeedItem().getStatistics().getViewCount()));
                } else {
                    videoItemView.viewCountTextView.setText("");
                }
                if (TextUtils.isEmpty(holder.mItem.getFeedItem().getContentDetails().getDuration())) {
                    // A missing duration removes the badge from layout with GONE. The other branch
                    // must set VISIBLE again, because a recycled row may arrive with the badge
                    // hidden.
                    videoItemView.durationTextView.setVisibility(View.GONE);
                } else {
                    videoItemView.durationTextView.setVisibility(View.VISIBLE);
                    // The ISO 8601 duration as a colon separated time. For example, "PT1H2M3S"
                    // becomes "1:02:03" and "PT4M5S" becomes "4:05".
                    String duration = holder.mItem.getFeedItem().getContentDetails().getDurationText();
                    videoItemView.durationTextView.setText(duration);
                }
                // Same clear-or-load rule as for playlist thumbnails, here using the medium
                // thumbnail URL from the snippet.
                if (TextUtils.isEmpty(holder.mItem.getFeedItem().getSnippet().getThumbnails().getMedium().getUrl())) {
                    Glide.clear(videoItemView.thumbImageView);
                } else {
                    requestManager
                            .load(holder.mItem.getFeedItem().getSnippet().getThumbnails().getMedium().getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .crossFade()
                            .into(videoItemView.thumbImageView);
                }
                videoItemView.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup opens only when a listener is set. The menu is chosen by item
                        // type: queue items get the queue menu and favorites get the favorite
                        // menu.
                        if (mListener != null) {
                            if (MyAccountItem.TYPE_PLAY_QUEUE == holder.mItem.getType()) {
                                showPopup(v, holder.mItem, R.menu.menu_playing_queue_item, holder.getAdapterPosition());
                            } else if (MyAccountItem.TYPE_FAVORITE == holder.mItem.getType()) {
                                showPopup(v, holder.mItem, R.menu.menu_favorite_feed, holder.getAdapterPosition());
                            }
                        }
                    }
                });
                break;

            case MyAccountItem.TYPE_TITLE_PLAYLIST:
                final TitleView playlistTitleView = (TitleView) holder;
                playlistTitleView.titleTextView.setText(R.string.title_playlists);
                // The section's more button shows only when the item asks for it through
                // isShowMore; GONE also frees its space in the layout.
                playlistTitleView.moreButton.setVisibility(holder.mItem.isShowMore() ? View.VISIBLE : View.GONE);
                break;

            case MyAccountItem.TYPE_TITLE_FAVORITE:
                final TitleView favoriteTitleView = (TitleView) holder;
                favoriteTitleView.titleTextView.setText(R.string.title_favorites);
                favoriteTitleView.moreButton.setVisibility(holder.mItem.isShowMore()? View.VISIBLE : View.GONE);
                break;

            case MyAccountItem.TYPE_TITLE_QUEUE:
                final TitleView playingQueueTitleView = (TitleView) holder;
                playingQueueTitleView.titleTextView.setText(R.string.title_playing_queue);
                playingQueueTitleView.moreButton.setVisibility(holder.mItem.isShowMore()? View.VISIBLE : View.GONE);
                break;

            case MyAccountItem.TYPE_EMPTY_PLAYLIST:
                final NoItemsFoundView noPlaylistItemsFoundView = (NoItemsFoundView) holder;
                // All three empty types share the placeholder layout and differ only in the
                // message string set here.
                noPlaylistItemsFoundView.messageTextView.setText(R.string.error_msg_no_playlist_found);
                break;

            case MyAccountItem.TYPE_EMPTY_FAV_LIST:
                final NoItemsFoundView noFavoriteFoundView = (NoItemsFoundView) holder;
                noFavoriteFoundView.messageTextView.setText(R.string.error_msg_no_favorites_found);
                break;

            case MyAccountItem.TYPE_EMPTY_QUEUE:
                final NoItemsFoundView noPlayingQueueFoundView = (NoItemsFoundView) holder;
                noPlayingQueueFoundView.messageTextView.setText(R.string.error_msg_no_queue_items_found);
                break;

        }
        // Installed for every view type after the switch, so titles and placeholders also report
        // taps. Both item and position are read at tap time, and the position may be
        // RecyclerView.NO_POSITION for a row being removed.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the item's own type ties recycling to it: holders are reused only between rows
        // of the same type, which keeps the casts in onBindViewHolder valid.
        return mValues.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Base holder for every row kind. mItem is replaced on each bind, so the click handlers always
     * act on the item currently shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public MyAccountItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

    /**
     * Holder for favorite and play-queue rows, which are both inflated from the video layout.
     */
    public class VideoItemView extends ViewHolder {
        public final TextView titleTextView;
        public final TextView userNameTextView;
        public final TextView viewCountTextView;
        public final TextView durationTextView;
        public final ImageView thumbImageView;
        public final View moreButton;
        public final ImageView moreButtonImageView;

        public VideoItemView(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
            viewCountTextView = (TextView) view.findViewById(R.id.viewCountTextView);
            durationTextView = (TextView) view.findViewById(R.id.durationTextView);
            thumbImageView = (ImageView) view.findViewById(R.id.thumbImageView);
            moreButton = view.findViewById(R.id.moreButton);
            moreButtonImageView = (ImageView) view.findViewById(R.id.moreButtonImageView);
        }
    }

    /**
     * Holder for playlist rows inside this mixed list; it finds the same view ids that
     * PlaylistAdapter's holder uses for the playlist layout.
     */
    public class PlaylistItemView extends ViewHolder {
        public final TextView titleTextView;
        public final View moreButton;
        public final ImageView thumbImageView;
        public final TextView countTextView;
        public final ImageView moreButtonImageView;

        public PlaylistItemView(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            moreButton = view.findViewById(R.id.moreButton);
            thumbImageView = (ImageView) view.findViewById(R.id.thumbImageView);
            countTextView = (TextView) view.findViewById(R.id.countTextView);
            moreButtonImageView = (ImageView) view.findViewById(R.id.moreButtonImageView);
        }
    }

    /**
     * Holder for the three section headers; the title text and more-button visibility are set per
     * type while binding.
     */
    public class TitleView extends ViewHolder {
        public final TextView titleTextView;
        public final View moreButton;

        public TitleView(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            moreButton = view.findViewById(R.id.moreButton);
        }
    }

    /**
     * Holder for the placeholder rows shown when a section has no items.
     */
    public class NoItemsFoundView extends ViewHolder {
        public final TextView messageTextView;

        public NoItemsFoundView(View view) {
            super(view);
            messageTextView = (TextView) view.findViewById(R.id.messageTextView);
        }
    }

    /**
     * The position is fixed when the popup opens, so a selection made after the list has changed
     * still reports that earlier position. With no listener the handler returns false, leaving the
     * menu click unhandled.
     */
    private void showPopup(View v, final MyAccountItem myAccountItem, int menuResId, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(menuResId, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                return mListener != null && mListener.onClickFeedMenu(item, myAccountItem, position);
            }
        });
        popup.show();
    }
}
