package com.meituan.retail.app.android.launchtask.main.io.metrics;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.feedbackblock.p;

public final class PageLoadFailedCallback implements p {
    /**
     * Forwards each listener straight to MSCEnvHelper without storing anything here.
     */
    public final void a(IPageLoadFailedListener listener) {
        MSCEnvHelper.registerPageLoadFailedListener(listener);
    }
}
