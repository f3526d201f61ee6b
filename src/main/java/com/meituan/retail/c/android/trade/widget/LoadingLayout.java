package com.meituan.retail.c.android.trade.widget;

import android.view.View;

import com.meituan.retail.c.android.trade.R;

/** The waiting cover of a page: its view (id layout_loading) shows while the page loads. */
public class LoadingLayout {
    private final View loadingView;

    public LoadingLayout(View root) {
        this.loadingView = root.findViewById(R.id.layout_loading);
    }

    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
