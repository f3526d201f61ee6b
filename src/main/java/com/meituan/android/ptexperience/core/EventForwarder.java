/*
 * Bridges MSI events to the feedback navigator: each event, whatever its module, type or path, is
 * wrapped in a kind-0 DispatchTask with the navigator and callback and run on the UI thread.
 */
package com.meituan.android.ptexperience.core;

import com.google.gson.JsonObject;
import com.meituan.android.ptexperience.callback.FeedBackSubmitCallback;
import com.meituan.android.ptexperience.utils.UiUtils;
import com.meituan.msi.event.MsiEventListener;

/**
 * MSI 事件监听，将事件数据转到主线程处理
 */
public final class EventForwarder implements MsiEventListener {
    public final IndependentFeedbackNavigator host;
    public final FeedBackSubmitCallback resultCallback;

    public EventForwarder(IndependentFeedbackNavigator navigator, FeedBackSubmitCallback callback) {
        this.host = navigator;
        this.resultCallback = callback;
    }

    @Override
    public final void onEvent(String moduleName, String eventType, JsonObject data, String path) {
        UiUtils.runOnUiThread(new DispatchTask(host, data, resultCallback, 0));
    }
}
