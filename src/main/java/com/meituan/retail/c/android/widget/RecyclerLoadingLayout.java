package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * The header and footer of MainPagePullToRefreshRecyclerView: the pull-to-refresh loading layout
 * for the direction the list scrolls in.
 */
public class RecyclerLoadingLayout extends LoadingLayout {

    public RecyclerLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context, mode, orientation, attrs);
    }
}
