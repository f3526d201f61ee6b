package com.dianping.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the Nova widget family; the app's pagers build on it.
 */
public class NovaViewPager extends ViewPager {

    public NovaViewPager(Context context) {
        super(context);
    }

    public NovaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
