package com.meituan.android.cashier.mtpay;

import com.meituan.android.common.weaver.impl.web.WebLogEventDispatcher;
import com.meituan.android.common.weaver.interfaces.feedbackblock.WebFSPStatusCallback;

import java.util.Map;

/**
 * A shrunk holder that the web first-screen dispatcher hands to the feedback-block status
 * dispatcher: each web page status it is given goes on as the page's render rate.
 */
public final class ActionButtonDialog implements WebFSPStatusCallback {
    public final WebLogEventDispatcher dispatcher;

    public ActionButtonDialog(WebLogEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onWebFSPStatus(Map<String, Object> data) {
        WebLogEventDispatcher.dispatchRenderRate(dispatcher, data);
    }
}
