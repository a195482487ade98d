/*
 * Feeds category thumbnails to an AdapterView such as a ListView or GridView through the classic
 * BaseAdapter contract. setData swaps in the list that getCount, getItem and getView read. getView
 * inflates a row only when no recycled one is offered and keeps its child views in a tagged
 * holder, so reused rows skip the findViewById lookups.
 */
package floating.tube.player.bluebell.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.model.youtube.category.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapterTest extends BaseAdapter {
    private Context mContext;
    List<CategoryItem> categoryItemList = new ArrayList<>();
    // Constructor
    public CategoryAdapterTest(Context c)
    {
        mContext = c;
    }
    public void setData(List<CategoryItem> items)
    {
        // Stores the reference only and posts no change notification, so an attached view shows
        // the new data after a notifyDataSetChanged call or its next layout pass.
        this.categoryItemList = items;
    }
    @Override
    public int getCount() {
        return categoryItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached with setTag; otherwise the holder is read back with getTag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_category_test, null);

            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.thumbImageView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is set on every call, including for recycled rows, so a reused row never keeps
        // the previous item's thumbnail.
        viewHolder.image.setImageResource(categoryItemList.get(position).getSnippet().getCustomThumbResId());


        return convertView;
    }

    // View holder for the row views
    static class ViewHolder
    {
        public TextView text;
        public ImageView image;
    }
}
