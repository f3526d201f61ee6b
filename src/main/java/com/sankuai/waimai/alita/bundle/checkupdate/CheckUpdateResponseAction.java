/*
 * Logs the disk-cached check-update response, which may be null, and passes it to the callback as
 * a forced update.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.platform.PlatformCheckUpdateCallback;

import rx.functions.Action1;

/**
 * 从磁盘缓存读取checkUpdate的result操作
 */
public final class CheckUpdateResponseAction implements Action1<AlitaCheckUpdateResponse> {
    public final AlitaCheckUpdater.UpdateCallback callback;

    /**
     * 构造函数
     *
     * @param callback 回调
     */
    public CheckUpdateResponseAction(AlitaCheckUpdater.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(AlitaCheckUpdateResponse updateResponse) {
        AlitaLogger.logObject("requestDiskCache checkUpdate response: ", updateResponse);
        // A non-null callback must be a PlatformCheckUpdateCallback, or this cast throws
        // ClassCastException.
        if (callback != null) {
            ((PlatformCheckUpdateCallback) callback).onUpdateForced(updateResponse);
        }
    }
}
