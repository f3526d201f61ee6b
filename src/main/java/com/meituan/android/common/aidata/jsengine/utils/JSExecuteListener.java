package com.meituan.android.common.aidata.jsengine.utils;

import com.meituan.android.common.aidata.jsengine.common.JSResult;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

/** Told how a bundle's script run ended, and how long it took (ms). */
public interface JSExecuteListener {
    void onSuccess(String jsFunction, JSResult result, int arrayCount, long costTime);

    void onError(BlueException blueException, long costTime);
}
