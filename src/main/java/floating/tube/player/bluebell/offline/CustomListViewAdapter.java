/*
 * Turns a list of RowItem into list rows, each showing a looping video preview that starts on its
 * own, with the row's title. Tapping a row's card opens FullScreenVideoActivity with that row's
 * url under the "URL" extra. Inflated rows are reused through a ViewHolder stored as the view's
 * tag. Every bind sets the video source and both listeners again for the current position.
 */
package floating.tube.player.bluebell.offline;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import floating.tube.player.bluebell.R;

import java.util.ArrayList;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    Context context;
    /**
     * The constructor replaces this with the list given to super, so rows read here are the same
     * items the ArrayAdapter counts.
     */
    private ArrayList<RowItem> mData = new ArrayList<RowItem>(0);

    public CustomListViewAdapter(Context context, int resourceId,
                                 ArrayList<RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.mData = items;
    }

    /* private view holder class */
    private class ViewHolder {

        VideoView videoView;
        TextView titleTextView1;
        RelativeLayout card;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        final RowItem rowItem = mData.get(position);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_offline_one, null);
            holder = new ViewHolder();


            holder.titleTextView1 = (TextView) convertView.findViewById(R.id.titleTextView1);
            holder.videoView = (VideoView) convertView.findViewById(R.id.videoView);
            holder.card = (RelativeLayout) convertView.findViewById(R.id.card);


            // Storing the holder as the tag lets a recycled row skip the three findViewById
            // lookups by taking the else branch.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // This is set on every bind, not just on inflate, so a recycled row switches to the video
        // for its new position.
        Uri videoUri = Uri.parse(rowItem.url);
        holder.videoView.setVideoURI(videoUri);
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the clip repeats and starts playing without any user input.
                mp.setLooping(true);
                holder.videoView.start();
            }
        });

        holder.titleTextView1.setText(rowItem.name);

        // The listener is replaced on each bind and captures the final rowItem, so a tap opens the
        // video the row shows now, not one from an earlier position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, FullScreenVideoActivity.class);
                i.putExtra("URL", rowItem.url);
                context.startActivity(i);

            }
        });

        return convertView;
    }
}
