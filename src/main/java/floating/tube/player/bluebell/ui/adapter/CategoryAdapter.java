/*
 * Shows a list of categories in a RecyclerView, each row holding a title and a thumbnail drawn
 * from a local drawable resource id. The caller owns the backing list and passes it to the
 * constructor. addItems later replaces that same list's contents and picks a change notification
 * based on whether the adapter was empty before. Row taps are forwarded to the Callback with the
 * bound item and its current adapter position.
 */
package floating.tube.player.bluebell.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;

import java.util.List;

/**
 * Adapter class for showing categories
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; addItems clears and refills it in place, so the list
     * passed in must be mutable.
     */
    private final List<CategoryItem> mValues;
    private final Callback mListener;
    private final RequestManager requestManager;

    public interface Callback {
        void onClickItem(CategoryItem item, int position);
    }

    public CategoryAdapter(List<CategoryItem> items, Callback listener, RequestManager requestManager) {
        mValues = items;
        mListener = listener;
        this.requestManager = requestManager;
    }

    /**
     * Replaces the whole contents rather than appending. Going from empty to, say, 5 items posts
     * notifyItemRangeInserted(0, 5) so the rows can animate in. Any other case, including 3 items
     * down to 0, falls back to notifyDataSetChanged.
     */
    public void addItems(List<CategoryItem> feedItemList) {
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // An empty or null title sets "" so a recycled row does not keep the previous item's text.
        if (!TextUtils.isEmpty(holder.mItem.getSnippet().getTitle())) {
            holder.titleTextView.setText(holder.mItem.getSnippet().getTitle());
        } else {
            holder.titleTextView.setText("");
        }
        // Boxing the id to Integer makes Glide treat it as a resource id rather than a URL or
        // path. Disk caching is turned off because the image already ships with the app.
        requestManager
                .load(Integer.valueOf(holder.mItem.getSnippet().getCustomThumbResId()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .crossFade()
                .into(holder.thumbImageView);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Both the item and the position are read at tap time, so they follow any
                    // moves since binding; the position can be RecyclerView.NO_POSITION while the
                    // row is being removed.
                    mListener.onClickItem(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final ImageView thumbImageView;
        public CategoryItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            thumbImageView = (ImageView) view.findViewById(R.id.thumbImageView);
        }
    }
}
