package com.meituan.android.common.weaver.interfaces.feedbackblock;

import java.util.Map;

/**
 * Receives a web page's first-screen status (page path, render rate, trace id...) from the
 * feedback-block dispatcher.
 */
public interface WebFSPStatusCallback {
    void onWebFSPStatus(Map<String, Object> data);
}
