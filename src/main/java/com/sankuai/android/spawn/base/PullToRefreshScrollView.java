/*
 * Extends the library's pull-to-refresh scroll container so callers can watch the inner
 * ScrollView's vertical offset. When the refreshable view is created, a view-tree scroll listener
 * is attached. It forwards getScrollY to whichever ScrollListener was last set through
 * setOnScrollListener, and ignores scroll changes while none is set.
 */
package com.sankuai.android.spawn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView {

    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    static {
        com.meituan.android.paladin.PaladinEntry.record("ccf83a59c6552e448414a0c4afda45ab");
    }

    public PullToRefreshScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public ScrollView createRefreshableView(Context context, AttributeSet attributeSet) {
        final ScrollView scrollView = super.createRefreshableView(context, attributeSet);
        if (scrollView != null) {
            // The observer belongs to the whole view tree, so it can fire for scrolls elsewhere in
            // that tree; the value reported is still this ScrollView's own offset.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The field is read at each callback rather than captured, so a listener set
                    // after the view was created still receives offsets.
                    if (PullToRefreshScrollView.this.scrollListener != null) {
                        PullToRefreshScrollView.this.scrollListener.onScroll(scrollView.getScrollY());
                    }
                }
            });
        }
        return scrollView;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.scrollListener = scrollListener;
    }
}
