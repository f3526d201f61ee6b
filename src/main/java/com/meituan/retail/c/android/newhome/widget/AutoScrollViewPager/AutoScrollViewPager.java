/*
 * Pages a ViewPager forward with a repeating runnable posted on the view itself. startAutoScroll
 * posts it once, and stopAutoScroll or detaching from the window removes it.
 */
package com.meituan.retail.c.android.newhome.widget.AutoScrollViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A pager that, while auto-scroll runs, turns to the next page every few seconds (wrapping). */
public class AutoScrollViewPager extends ViewPager {
    public static final long INTERVAL = 3000L;

    private boolean autoScrolling;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps after the last page: with 4 pages, item 3 goes to (3+1)%4 = 0. With one
                // page or no adapter nothing turns, but the runnable still reposts itself.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            autoScrolling = true;
            // The flag keeps a second start from posting a second runnable, which would double the
            // turning rate.
            postDelayed(next, INTERVAL);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops first so the runnable does not keep reposting on a detached view.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
