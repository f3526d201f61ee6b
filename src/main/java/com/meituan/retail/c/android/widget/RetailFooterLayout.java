package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.meituan.retail.c.android.res.ResourceIds;

/**
 * The retail lists' loading layout, for their header and their footer alike: the state line in
 * the app's secondary text colour.
 */
public class RetailFooterLayout extends LoadingLayout {

    public RetailFooterLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                              TypedArray attrs) {
        super(context, mode, orientation, attrs);
        label.setTextColor(ContextCompat.getColor(context, ResourceIds.ColorIds.textColorSecondary));
    }
}
