/*
 * Caches the icon and name views of one list row. They are looked up once when the holder is
 * created, so binding a recycled row needs no further lookups.
 */
package floating.tube.player.bluebell.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import floating.tube.player.bluebell.R;

/**
 * Holds the icon and name views of one ads_adview_listitem row.
 */
public class Ads_MoreApps_Holder extends RecyclerView.ViewHolder {

    public ImageView appicon;
    public TextView appname;

    public Ads_MoreApps_Holder(View itemView) {
        super(itemView);
        // Each lookup returns null if the row layout lacks that id.
        appicon = (ImageView) itemView.findViewById(R.id.appicon);
        appname = (TextView) itemView.findViewById(R.id.appname);
    }
}
