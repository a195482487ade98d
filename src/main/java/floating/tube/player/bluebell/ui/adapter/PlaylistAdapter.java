/*
 * Lists saved playlists in a RecyclerView, using one layout and one holder type for every row.
 * Each row shows the playlist name, its item count and an optional medium thumbnail, plus an
 * overflow button that opens a popup menu. Row taps go to Callback.onClickItem and popup
 * selections to Callback.onClickFeedMenu. addItems refills the caller-owned list in place.
 */
package floating.tube.player.bluebell.ui.adapter;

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
import floating.tube.player.bluebell.model.PlaylistItem;

import java.util.List;

/**
 * Adapter class for showing {@link PlaylistItem}
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * The caller's list, not a copy; addItems and getValues act on it directly.
     */
    private final List<PlaylistItem> mValues;
    private final Callback mListener;
    private final RequestManager requestManager;

    public interface Callback {
        void onClickItem(PlaylistItem item, int position);
        boolean onClickFeedMenu(MenuItem menuItem, PlaylistItem item, int position);
    }

    public PlaylistAdapter(List<PlaylistItem> items, Callback listener, RequestManager requestManager) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
    }

    /**
     * From an empty list, for example 0 to 4 playlists, it posts notifyItemRangeInserted(0, 4);
     * any other change posts notifyDataSetChanged.
     */
    public void addItems(List<PlaylistItem> playlistItemList) {
        int oldSize = mValues.size();
        mValues.clear();
        mValues.addAll(playlistItemList);

        if (oldSize > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(0, playlistItemList.size());
        }
    }

    public int getSize() {
        return mValues.size();
    }

    /**
     * Returns the live list rather than a copy; edits made through it need a notify call to reach
     * the screen.
     */
    public List<PlaylistItem> getValues() {
        return mValues;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder playlistItemView, int position) {
        playlistItemView.mItem = mValues.get(position);
        playlistItemView.titleTextView.setText(playlistItemView.mItem.getName());
        // The count is turned into text first, since setText with a bare int would look it up as a
        // string resource id.
        playlistItemView.countTextView.setText(String.valueOf(playlistItemView.mItem.getCount()));
        // The popup opens even when no listener is set; showPopup's selection handler does the
        // null check.
        playlistItemView.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, playlistItemView.mItem, R.menu.menu_playlist, playlistItemView.getAdapterPosition());
            }
        });
        playlistItemView.moreButtonImageView.setImageResource(R.drawable.ic_more);
        // Without a thumbnail URL, Glide.clear cancels any pending load and removes the image a
        // recycled row still holds. Otherwise the original download is kept in the disk cache
        // under SOURCE.
        if (TextUtils.isEmpty(playlistItemView.mItem.getThumbMedium())) {
            Glide.clear(playlistItemView.thumbImageView);
        } else {
            requestManager
                    .load(playlistItemView.mItem.getThumbMedium())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .crossFade()
                    .into(playlistItemView.thumbImageView);
        }
        playlistItemView.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Item and position are read when the tap happens, so they reflect the row's
                    // current binding and place in the list.
                    mListener.onClickItem(playlistItemView.mItem, playlistItemView.getAdapterPosition());
                }
            }
        });
    }

    /**
     * The position passed in is captured when the popup opens, not when an entry is chosen. With
     * no listener the handler returns false, so the selection counts as unhandled.
     */
    private void showPopup(View v, final PlaylistItem playlistItem, int menuResId, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(menuResId, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                return mListener != null && mListener.onClickFeedMenu(item, playlistItem, position);
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created. mItem is replaced on
     * every bind so the click handlers see the current playlist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final View moreButton;
        public final ImageView thumbImageView;
        public final TextView countTextView;
        public final ImageView moreButtonImageView;
        public PlaylistItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            moreButton = view.findViewById(R.id.moreButton);
            thumbImageView = (ImageView) view.findViewById(R.id.thumbImageView);
            countTextView = (TextView) view.findViewById(R.id.countTextView);
            moreButtonImageView = (ImageView) view.findViewById(R.id.moreButtonImageView);
        }
    }
}
