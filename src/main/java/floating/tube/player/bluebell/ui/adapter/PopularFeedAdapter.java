/*
 * Binds video feed items to RecyclerView rows, showing title, channel name, view count, duration
 * and a medium thumbnail loaded through the supplied Glide RequestManager. The adapter keeps the
 * caller's list by reference, so addItems and clearItems change that same list and then notify the
 * RecyclerView. Row taps, and choices from a popup menu opened on a row's more button, go to the
 * Callback with the item and its adapter position at click time.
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

public class PopularFeedAdapter
        extends RecyclerView.Adapter<PopularFeedAdapter.ViewHolder> {

    /**
     * This is the list object the constructor received, so changes here are visible to whoever
     * passed it in.
     */
    public List<FeedItem> mValues;
    Context context;
    /**
     * May be null; each click path checks it, so with no listener taps and menu choices do
     * nothing.
     */
    private final Callback mListener;
    private final RequestManager requestManager;

    public PopularFeedAdapter(Context context, List<FeedItem> items, Callback listener, RequestManager requestManager) {
        this.mValues = items;
        this.mListener = listener;
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * Replaces the contents rather than appending. An empty adapter gets an exact insert notice,
     * e.g. 0 rows then 20 new ones gives notifyItemRangeInserted(0, 20). A non-empty one, e.g. 5
     * rows replaced by 20, uses notifyDataSetChanged because rows were both removed and added.
     */
    public void addItems(List<FeedItem> feedItemList) {
        // The count is read before clear because it decides which notification is sent.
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
                .inflate(R.layout.item_list_popular_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored first so the click listeners below read the item from the latest bind.
        holder.mItem = mValues.get(position);

        // Snippet, content details, thumbnails and the medium thumbnail are used without null
        // checks, so every item must carry them; only statistics may be null.
        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getTitle())) {
            holder.titleTextView.setText(holder.mItem.getSnippet().getTitle());
        } else {
            // Set explicitly because holders are recycled and would otherwise keep the previous
            // row's text.
            holder.titleTextView.setText("");
        }

        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getChannelTitle())) {
            holder.userNameTextView.setText(holder.mItem.getSnippet().getChannelTitle());
        } else {
            holder.userNameTextView.setText("");
        }

        if (holder.mItem.getStatistics() != null &&
                !TextUtils.isEmpty(holder.mItem.getStatistics().getViewCount())) {
            // The count string is shown as given, e.g. "1234" becomes "1234 views".
            holder.viewCountTextView.setText(String.format("%s views", holder.mItem.getStatistics().getViewCount()));
        } else {
            holder.viewCountTextView.setText("");
        }

        if (!TextUtils.isEmpty(holder.mItem.getContentDetails().getDuration())) {
            // Shown again because a recycled holder may have been hidden by the else branch.
            holder.durationTextView.setVisibility(View.VISIBLE);
            // ISO 8601 duration (e.g. PT1H2M3S) turned into a colon separated time (1:02:03)
            String time = holder.mItem.getContentDetails().getDurationText();
            holder.durationTextView.setText(time);
        } else {
            holder.durationTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())) {
            // SOURCE keeps the downloaded original in Glide's disk cache; the image is
            // center-cropped and faded in.
            requestManager
                    .load(holder.mItem.getSnippet().getThumbnails().getMedium().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().crossFade()
                    .into(holder.thumbImageView);
        } else {
            // Cancels any pending load and empties the view so a recycled row does not keep an old
            // thumbnail.
            Glide.clear(holder.thumbImageView);
        }


        // The position is read at click time, so it follows later moves, and it can be
        // RecyclerView.NO_POSITION while the row is being removed.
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
     * Builds a new PopupMenu from menu_popular_feed on each tap. The item and position are fixed
     * when it opens, so list changes while it is up are not reflected.
     */
    private void showPopup(View v, final FeedItem feedItem, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_popular_feed, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The callback's result is the handled flag; false when there is no listener.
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
     * Also empties the caller's list, then redraws all rows.
     */
    public void clearItems() {
        mValues.clear();
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's child views once per inflated layout so binding does no view searches.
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
     * Returns the live list; changes made through it need a matching notify call.
     */
    public List<FeedItem> getValues() {
        return mValues;
    }

    /**
     * onClickFeedMenu's return value tells the popup whether the choice was handled.
     */
    public interface Callback {
        void onClickItem(FeedItem feedItem, int position);

        boolean onClickFeedMenu(MenuItem menuItem, FeedItem feedItem, int position);
    }

}
