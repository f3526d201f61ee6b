package com.meituan.android.common.weaver.interfaces.feedbackblock;

import androidx.annotation.Nullable;


/**
 * Web页面FSP状态分发器，通过ServiceLoader加载
 */
public interface IWebFSPStatusDispatcher {
    /**
     * 设置状态回调
     *
     * @param dialog 回调对象
     */
    void setCallback(@Nullable final WebFSPStatusCallback dialog);
}
