/*
 * Tracks one page's prefetch job: the config it uses, its outcome and its retry count. A task
 * starts as pending and counts as finished once status holds any other value.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

/**
 * 单页面配置 Prefetch 任务
 */
public final class PrefetchTask {
    /**
     * 页面 Path
     */
    public String pagePath;
    /**
     * 配置文件 URL
     */
    public String configUrl;
    /**
     * 本次预取响应 Code
     */
    public int errorCode;
    /**
     * 任务执行状态
     */
    public String status;
    /**
     * 重试次数
     */
    public int retryCount;
    /**
     * 本次预取响应 errMsg
     */
    public String errorMessage;
    public String requestId;
    public String version;
    /**
     * 配置是否来自缓存
     */
    public boolean fromCache;
    public String appId;
    public String sceneToken;

    public PrefetchTask(String pagePath) {
        this.pagePath = pagePath;
        this.status = "pending";
    }

    /**
     * 任务是否已完成
     */
    public final boolean isFinished() {
        // Any status other than "pending", including null, counts as finished.
        return !TextUtils.equals(status, "pending");
    }

    public final void setErrorMessage(String errMsg) {
        this.errorMessage = errMsg;
    }
}
