/*
 * Shows video feed items in RecyclerView rows inflated from item_list_video, filling title,
 * channel, view count, duration and a medium thumbnail loaded through the given Glide
 * RequestManager. The caller's list is kept by reference and replaced in place by addItems. Each
 * row's more button opens a popup built from the menu resource chosen at construction, so one
 * adapter class can serve feeds with different menus; row taps and menu choices are passed to the
 * Callback with the item and its position read at click time.
 */
package floating.tube.player.bluebell.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public class VideoFeedAdapter
        extends RecyclerView.Adapter<VideoFeedAdapter.ViewHolder> {

    /**
     * The constructor's list object itself, so edits here reach the caller's list.
     */
    private final List<FeedItem> mValues;
    /**
     * Nullable; each click path checks it before use.
     */
    private final Callback mListener;
    private final RequestManager requestManager;
    /**
     * Menu resource inflated into every popup; it must be a valid menu id or inflation fails.
     */
    private final int menuResId;
    Context context;

    public VideoFeedAdapter(Context context, List<FeedItem> items, Callback listener, RequestManager requestManager, int menuResId) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
        this.menuResId = menuResId;
        this.context = context;
    }

    /**
     * Replaces the contents. From empty, e.g. 0 rows then 15 new, it sends
     * notifyItemRangeInserted(0, 15); otherwise the old rows were removed too, so
     * notifyDataSetChanged is used.
     */
    public void addItems(List<FeedItem> newItems) {
        // Taken before clear because the notification choice depends on it.
        int itemCount = mValues.size();
        mValues.clear();
        mValues.addAll(newItems);

        if (itemCount > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, newItems.size());
        }
    }

    public int getSize() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set first so the listeners read this bind's item when they fire.
        holder.mItem = mValues.get(position);

        // Snippet, content details and the medium thumbnail must be non-null on every item; only
        // statistics is allowed to be null.
        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getTitle())) {
            holder.titleTextView.setText(holder.mItem.getSnippet().getTitle());
        } else {
            // Reset because a recycled holder would otherwise still show the old title.
            holder.titleTextView.setText("");
        }

        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getChannelTitle())) {
            holder.userNameTextView.setText(holder.mItem.getSnippet().getChannelTitle());
        } else {
            holder.userNameTextView.setText("");
        }

        if (holder.mItem.getStatistics() != null &&
                !TextUtils.isEmpty(holder.mItem.getStatistics().getViewCount())) {
            // e.g. "42" is shown as "42 views".
            holder.viewCountTextView.setText(String.format("%s views", holder.mItem.getStatistics().getViewCount()));
        } else {
            holder.viewCountTextView.setText("");
        }

        if (!TextUtils.isEmpty(holder.mItem.getContentDetails().getDuration())) {
            // Restores visibility that an earlier bind of a recycled holder may have removed.
            holder.durationTextView.setVisibility(View.VISIBLE);
            // ISO 8601 duration (e.g. PT1H2M3S) turned into a colon separated time (1:02:03)
            String time = holder.mItem.getContentDetails().getDurationText();
            holder.durationTextView.setText(time);
        } else {
            holder.durationTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())) {
            // The original download is kept in the disk cache, then center-cropped and faded in.
            requestManager
                    .load(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().crossFade()
                    .into(holder.thumbImageView);
        } else {
            // Cancels any load still running for this view and removes the previous thumbnail.
            Glide.clear(holder.thumbImageView);
        }


        // The position is looked up on each click, so it stays current after moves and can be
        // RecyclerView.NO_POSITION while the row is removed.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    showPopup(v, holder.mItem, holder.getAdapterPosition());
                }
            }
        });

        holder.moreButtonImageView.setImageResource(R.drawable.ic_more);
    }


    /**
     * A new popup is built on every tap from menuResId. The item and position are fixed when it
     * opens, so list changes while the menu is shown are not seen.
     */
    private void showPopup(View v, final FeedItem feedItem, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuResId, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reports not handled when there is no listener.
                return null != mListener && mListener.onClickFeedMenu(item, feedItem, position);
            }
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds the row's child views once when the layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleTextView;
        public final TextView userNameTextView;
        public final TextView viewCountTextView;
        public final TextView durationTextView;
        public final ImageView thumbImageView;
        public final View moreButton;
        public final ImageView moreButtonImageView;
        public final View mView;
        public FeedItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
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
     * Live list; changes made through it need a matching notify call.
     */
    public List<FeedItem> getValues() {
        return mValues;
    }

    /**
     * onClickFeedMenu's result is returned to the popup as the handled flag.
     */
    public interface Callback {
        void onClickItem(FeedItem feedItem, int position);

        boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position);
    }

}
