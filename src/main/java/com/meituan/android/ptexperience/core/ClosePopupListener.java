/*
 * Listener handed to the popup builder to intercept ptcem.closePopup. For that event it posts a
 * ClosePopupTask to the UI thread, carrying the manager, the event data and the caller's result
 * callback, so dismissal happens on the main thread. Other event names are ignored.
 */
package com.meituan.android.ptexperience.core;

import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.msc.modules.container.EventListener2;

import java.util.Map;

public final class ClosePopupListener implements EventListener2 {
    public final FeedBackMenuManager2 manager;
    public final FeedBackSubmitCallback resultCallback;

    public ClosePopupListener(FeedBackMenuManager2 manager, FeedBackSubmitCallback resultCallback) {
        this.manager = manager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onEvent(String event, Map eventData) {
        if ("ptcem.closePopup".equals(event)) {
            UiUtils.runOnUiThread(new ClosePopupTask(this.manager, eventData, this.resultCallback));
        }
    }
}
