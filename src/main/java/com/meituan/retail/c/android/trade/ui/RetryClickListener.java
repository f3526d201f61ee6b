package com.meituan.retail.c.android.trade.ui;

import android.view.View;

/**
 * The retry button's listener on a RetailBaseActivity's error view: hands the click to the page.
 */
public final class RetryClickListener implements View.OnClickListener {
    private final RetailBaseActivity activity;

    private RetryClickListener(RetailBaseActivity activity) {
        this.activity = activity;
    }

    public static RetryClickListener create(RetailBaseActivity activity) {
        return new RetryClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        RetailBaseActivity.dispatchRetryClick(activity, view);
    }
}
