/*
 * Callback for the feedback-block check: told when a page starts, when feedback info arrives, and
 * on timeout with the current time in milliseconds.
 */
package com.meituan.android.common.weaver.interfaces.feedbackblock;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

public interface FeedbackCallback {
    
    /**
     * 当页面开始的时候
     */
    void onPageStart(@NonNull final FFPStartEvent event);
    
    
    /**
     * 收到反馈消息
     */
    void onFeedback(@NonNull final FFPEventListener.FFPEventInfo info);
    
    /**
     * 超时回调
     */
    void onTimeout(final long currentTimeMillis);
    
}
