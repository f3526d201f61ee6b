package com.meituan.retail.c.android.mrn.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header that JS mounts as "RETRefreshHeaderControl": a loading indicator,
 * drawn in the app's accent colour, or in white over dark headers (the "WhiteBall" style).
 */
public class RefreshHeaderView extends FrameLayout {
    private final ProgressBar indicator;

    public RefreshHeaderView(Context context) {
        super(context);
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setWhiteBallStyle() {
        indicator.getIndeterminateDrawable().mutate().setTint(Color.WHITE);
    }
}
