package com.meituan.android.common.aidata.jsengine.utils;

import com.meituan.android.common.aidata.jsengine.common.JSResult;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

/** Told the result of one JS task of a bundle, or why it failed. */
public interface JsResultCallback {
    void onSuccess(String bundleName, String instanceId, JSResult result);

    void onFailure(String bundleName, BlueException exception);
}
