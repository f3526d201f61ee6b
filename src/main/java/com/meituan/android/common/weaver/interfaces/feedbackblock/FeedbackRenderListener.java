package com.meituan.android.common.weaver.interfaces.feedbackblock;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;

/**
 * 带渲染结束回调的反馈监听
 */
public interface FeedbackRenderListener extends FeedbackCallback {
    
    /**
     * 渲染结束
     */
    void onRenderEnd(@NonNull final FFPRenderEndListener.RenderEndInfo renderInfo);
    
}
