/*
 * Passes the REQUESTING status to the callback when the network subscription begins, marking that
 * a check-update request has started.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.waimai.alita.platform.PlatformCheckUpdateCallback;

import rx.functions.Action0;

/**
 * 开始进行check update的状态Action
 */
public final class RequestingStateAction implements Action0 {
    public final AlitaCheckUpdater.UpdateCallback callback;

    /**
     * 构造函数
     *
     * @param callback 回调
     */
    public RequestingStateAction(AlitaCheckUpdater.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call() {
        // A non-null callback must be a PlatformCheckUpdateCallback, otherwise the cast throws.
        if (callback != null) {
            ((PlatformCheckUpdateCallback) callback).onUpdateFailed(AlitaCheckUpdateStatus.REQUESTING);
        }
    }
}
