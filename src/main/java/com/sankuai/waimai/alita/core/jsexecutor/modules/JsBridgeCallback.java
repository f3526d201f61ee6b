package com.sankuai.waimai.alita.core.jsexecutor.modules;

/** How a JS module answers the script: by the call's callback id. */
public interface JsBridgeCallback {
    void onSuccess(String callbackId, Object result);

    void onError(String callbackId, String message);
}
