/*
 * Turns taps on RecyclerView rows into position callbacks. The constructor registers an attach
 * listener on the list. Each row view gets one shared click listener as it is attached, and that
 * listener maps the tapped view back to its ViewHolder's adapter position and passes the position
 * on. The item listener is read on every tap, so it may be set or replaced at any time after
 * addTo.
 */
package floating.tube.player.bluebell.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the rows of a RecyclerView. Every row gets a click listener when it is attached
 * to the list, and a tap hands the row's adapter position to the OnItemClickListener.
 */
public class Ads_ClickManager {

    private final RecyclerView mRecyclerView;
    /**
     * Null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * All rows share this one instance, and it finds the tapped row from the view it receives.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getChildViewHolder needs v to be a direct child of this list, which holds
                // because only attached rows get this listener.
                int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
                // A row that is being removed or rebound has no valid position to report.
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Set on every attach, so a recycled row that was detached and attached again
                    // still has the listener. It replaces any click listener already set on the
                    // row view.
                    view.setOnClickListener(mOnClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private Ads_ClickManager(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The manager stays reachable through this listener for as long as the list holds it.
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Rows already attached when this is called get no listener, so it is called right after
     * setAdapter, before the list lays out its rows.
     */
    public static Ads_ClickManager addTo(RecyclerView recyclerView) {
        return new Ads_ClickManager(recyclerView);
    }

    /**
     * Returns this so the call can be chained onto addTo. Passing null stops the callbacks.
     */
    public Ads_ClickManager setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
