/*
 * Bridges FeedbackBlockManager's page-state callback to MSC: each page-load-failed listener passed
 * to registerListener is registered with MSCEnvHelper.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.feedbackblock.PageStateCallback;

public final class PageLoadFailedCallback implements PageStateCallback {
    @Override
    public final void registerListener(IPageLoadFailedListener listener) {
        MSCEnvHelper.registerPageLoadFailedListener(listener);
    }
}
