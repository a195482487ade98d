// Stand-in for the cover-flow library's me.crosswall.lib.coverflow.core.PageItemClickListener:
// told of a tap on a page of a PagerContainer.
package me.crosswall.lib.coverflow.core;

import android.view.View;

public interface PageItemClickListener {
    void onItemClick(View view, int position);
}
