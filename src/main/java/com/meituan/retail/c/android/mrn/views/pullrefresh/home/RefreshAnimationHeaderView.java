package com.meituan.retail.c.android.mrn.views.pullrefresh.home;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The home page's animated pull-to-refresh header: a spinning indicator centred in the header. */
public class RefreshAnimationHeaderView extends FrameLayout {
    public RefreshAnimationHeaderView(Context context) {
        super(context);
        ProgressBar indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
