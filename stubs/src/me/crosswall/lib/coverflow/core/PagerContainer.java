// Stand-in for the cover-flow library's me.crosswall.lib.coverflow.core.PagerContainer: a
// FrameLayout around a ViewPager child that shows neighbouring pages beside the current one and
// reports taps on any visible page, with the page's position, to a PageItemClickListener.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    private final GestureDetector tapDetector;
    private PageItemClickListener pageItemClickListener;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The neighbouring pages are drawn outside the pager's own bounds.
        setClipChildren(false);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                reportTap(e.getX(), e.getY());
                return false;
            }
        });
    }

    public ViewPager getViewPager() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                return (ViewPager) getChildAt(i);
            }
        }
        return null;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        this.pageItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Touches beside the pager, on the neighbouring pages, reach only this container: they are
     * handed on to the pager, so it can be swiped there too, and kept so taps there are seen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewPager pager = getViewPager();
        if (pager == null) {
            return super.onTouchEvent(event);
        }
        event.offsetLocation(-pager.getLeft(), -pager.getTop());
        pager.dispatchTouchEvent(event);
        return true;
    }

    private void reportTap(float x, float y) {
        ViewPager pager = getViewPager();
        if (pageItemClickListener == null || pager == null || pager.getAdapter() == null) {
            return;
        }
        // The tap in the pager's scrolled content coordinates, where page i starts at
        // i * (page width + page margin).
        float pagerX = x - pager.getLeft() + pager.getScrollX();
        float pagerY = y - pager.getTop() + pager.getScrollY();
        int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        int pageStep = pageWidth + pager.getPageMargin();
        if (pageStep <= 0) {
            return;
        }
        Rect hit = new Rect();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.getHitRect(hit);
            if (hit.contains((int) pagerX, (int) pagerY)) {
                int position = Math.round((float) (page.getLeft() - pager.getPaddingLeft()) / pageStep);
                if (position >= 0 && position < pager.getAdapter().getCount()) {
                    pageItemClickListener.onItemClick(page, position);
                }
                return;
            }
        }
    }
}
