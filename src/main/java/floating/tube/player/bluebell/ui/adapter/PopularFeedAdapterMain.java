/*
 * Fills RecyclerView rows inflated from item_list_popular_feed_main with each video's title,
 * channel, view count, duration and medium thumbnail, the thumbnail loaded through the given Glide
 * RequestManager. The list passed in is held by reference, and addItems and clearItems both mutate
 * it before notifying the view. Taps on a row and selections in the more button's popup menu are
 * forwarded to the Callback together with the item and the adapter position read when the click
 * happens.
 */
package floating.tube.player.bluebell.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.youtube.video.FeedItem;

import java.util.List;

public class PopularFeedAdapterMain
        extends RecyclerView.Adapter<PopularFeedAdapterMain.ViewHolder> {

    /**
     * Shared with the caller: the constructor keeps the reference it is given.
     */
    public List<FeedItem> mValues;
    Context context;
    /**
     * Can be null; every listener checks it first.
     */
    private final Callback mListener;
    private final RequestManager requestManager;

    public PopularFeedAdapterMain(Context context, List<FeedItem> items, Callback listener, RequestManager requestManager) {
        this.mValues = items;
        this.mListener = listener;
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Clears and refills instead of appending. With 0 rows before and 12 new, only
     * notifyItemRangeInserted(0, 12) is sent; with 8 rows before, the whole set is redrawn because
     * rows were removed as well as added.
     */
    public void addItems(List<FeedItem> feedItemList) {
        // Must be read before clear, since the branch below depends on the old size.
        int itemCount = mValues.size();
        mValues.clear();
        mValues.addAll(feedItemList);

        if (itemCount > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, feedItemList.size());
        }

    }

    public int getSize() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_popular_feed_main, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Assigned before binding so the click handlers see the current row's item.
        holder.mItem = mValues.get(position);

        // Only statistics is null-checked; snippet, content details and the thumbnail chain must
        // be present on every item.
        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getTitle())) {
            holder.titleTextView.setText(holder.mItem.getSnippet().getTitle());
        } else {
            // Recycled holders keep old text unless it is reset here.
            holder.titleTextView.setText("");
        }

        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getChannelTitle())) {
            holder.userNameTextView.setText(holder.mItem.getSnippet().getChannelTitle());
        } else {
            holder.userNameTextView.setText("");
        }

        if (holder.mItem.getStatistics() != null &&
                !TextUtils.isEmpty(holder.mItem.getStatistics().getViewCount())) {
            // e.g. a view count of "5000" is shown as "5000 views".
            holder.viewCountTextView.setText(String.format("%s views", holder.mItem.getStatistics().getViewCount()));
        } else {
            holder.viewCountTextView.setText("");
        }

        if (!TextUtils.isEmpty(holder.mItem.getContentDetails().getDuration())) {
            // Needed because the else branch may have hidden this view on an earlier bind.
            holder.durationTextView.setVisibility(View.VISIBLE);
            // ISO 8601 duration (e.g. PT1H2M3S) turned into a colon separated time (1:02:03)
            String time = holder.mItem.getContentDetails().getDurationText();
            holder.durationTextView.setText(time);
        } else {
            holder.durationTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())) {
            // The disk cache keeps the original download, and the image is center-cropped and
            // cross-faded into place.
            requestManager
                    .load(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().crossFade()
                    .into(holder.thumbImageView);
        } else {
            // Stops a pending request and clears the image left from the holder's previous row.
            Glide.clear(holder.thumbImageView);
        }


        // getAdapterPosition is evaluated on click, so it reflects moves since binding and may be
        // RecyclerView.NO_POSITION during removal.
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
     * Inflates menu_popular_feed into a fresh popup anchored on the tapped view. The item and
     * position are captured at opening time and do not follow list changes while it is shown.
     */
    private void showPopup(View v, final FeedItem feedItem, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_popular_feed, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without a listener the choice is reported as not handled.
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
     * Clears the shared list and redraws all rows.
     */
    public void clearItems() {
        mValues.clear();
        notifyDataSetChanged();
    }


    /**
     * Holds the row's child views, found once when the layout is inflated.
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
        FrameLayout thumbContainer;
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
            thumbContainer = (FrameLayout) view.findViewById(R.id.thumbContainer);
        }
    }

    /**
     * The same list object, not a copy.
     */
    public List<FeedItem> getValues() {
        return mValues;
    }

    /**
     * The boolean from onClickFeedMenu becomes the popup's handled result.
     */
    public interface Callback {
        void onClickItem(FeedItem feedItem, int position);

        boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position);
    }

}
