package com.meituan.android.neohybrid.neo.loading;

import android.view.View;

/**
 * Hears a Neo page's loading dialog: when it shows, and when it goes, by the timeout or by the user.
 */
public interface LoadingListener {
    void onShow(View loadingView);

    void onDismiss(View loadingView, boolean timeout, boolean cancelled);
}
