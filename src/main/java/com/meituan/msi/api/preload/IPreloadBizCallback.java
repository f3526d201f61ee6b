package com.meituan.msi.api.preload;

/** How a container's preload provider answers: the preload's result, or why it failed (1: cancelled). */
public interface IPreloadBizCallback {
    void onSuccess(PreloadBizResp resp);

    void onFail(String message, int errorCode);
}
