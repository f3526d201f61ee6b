package com.meituan.retail.android.widget.statuslayout;

import android.view.View;

/**
 * Told when the user taps the retry view of a page's error layout.
 */
public interface OnRetryListener {

    void onRetry(View v);
}
