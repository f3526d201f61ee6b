/*
 * Forwards page load failures to the listener most recently installed through setListener, and
 * drops them while none is set.
 */
package com.sankuai.meituan.feedbackblock;

import android.app.Activity;

import com.meituan.android.common.weaver.interfaces.feedbackblock.IPageLoadFailedListener;

import java.util.Map;

/**
 * 提供依赖注入的业务接口
 */
public class PageLoadFailedListenerService implements IPageLoadFailedListener {
    public volatile static IPageLoadFailedListener listener;

    @Override
    public final void onPageLoadFailed(Activity activity, String pageName, String viewLabel, boolean isLargeAreaFailed,
        String tag, Map dims) {
        // The listener is read once into a local, so a concurrent setListener(null) between the
        // check and the call cannot cause a NullPointerException.
        IPageLoadFailedListener current = listener;
        if (current != null) {
            current.onPageLoadFailed(activity, pageName, viewLabel, isLargeAreaFailed, tag, dims);
        }
    }

    public static void setListener(IPageLoadFailedListener listener) {
        PageLoadFailedListenerService.listener = listener;
    }

}
