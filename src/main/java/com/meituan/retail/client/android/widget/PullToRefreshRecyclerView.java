package com.meituan.retail.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The client widgets' name for the pull-to-refresh list of com.meituan.retail.c.android.widget,
 * with isAtBottom for its pull-end test: the list is scrolled to its last item.
 */
public class PullToRefreshRecyclerView extends com.meituan.retail.c.android.widget.PullToRefreshRecyclerView {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAtBottom() {
        return isReadyForPullEnd();
    }
}
