/*
 * Adapts the outcome of one JS bundle run to the JSExecuteCallback API. On success it passes the
 * JSResult's value, on failure the BlueException, to the caller's callback when that is non-null,
 * and the environment decides whether the registry broadcast runs as well.
 */
package com.meituan.android.common.aidata.jsengine;

import android.text.TextUtils;

import com.meituan.android.common.aidata.jsengine.common.JSResult;
import com.meituan.android.common.aidata.jsengine.utils.JSExecuteListener;
import com.meituan.android.common.aidata.raptoruploader.BlueException;
import com.meituan.android.common.aidata.utils.AppUtil;

import java.util.Objects;

public final class BundleExecuteCallback implements JSExecuteListener {
    private final String bizName;
    private final JSExecuteCallback callback;
    private final JSEngineRegistry registry;

    public BundleExecuteCallback(String bizName, JSExecuteCallback callback, JSEngineRegistry registry) {
        this.bizName = bizName;
        this.callback = callback;
        this.registry = registry;
    }

    @Override
    public final void onError(BlueException blueException, long costTime) {
        if (callback != null) {
            callback.onError(blueException);
        }
        // 非生产环境同时通知已注册的回调
        if (!TextUtils.equals("prod", AppUtil.getEnv())) {
            // A failure broadcast passes an empty string as the result value alongside the
            // exception.
            registry.notifyCallbacks(bizName, "", blueException, false);
        }
        Objects.toString(blueException);
    }

    /**
     * result must be non-null, since its value is read both for the direct callback and for the
     * broadcast.
     */
    @Override
    public final void onSuccess(String jsFunction, JSResult result, int arrayCount, long costTime) {
        if (callback != null) {
            callback.onResult(result.getValue());
        }
        // 非生产环境同时通知已注册的回调
        if (!TextUtils.equals("prod", AppUtil.getEnv())) {
            registry.notifyCallbacks(bizName, result.getValue(), null, true);
        }
        final String bzrName = bizName;
        Objects.toString(result.getValue());
    }
}
