package com.sankuai.meituan.feedbackblock;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;

/**
 * The host's source of page-load failures: the feedback-block monitor hands it the listener to
 * tell of each page that failed to load.
 */
public interface PageStateCallback {
    void registerListener(IPageLoadFailedListener listener);
}
