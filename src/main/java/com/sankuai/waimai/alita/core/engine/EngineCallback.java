package com.sankuai.waimai.alita.core.engine;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.jsexecutor.AlitaJSValue;

/** Told how a script load or task run ended: its task key and returned value, or why it failed. */
public interface EngineCallback {
    void onSuccess(@Nullable String taskKey, @Nullable AlitaJSValue value);

    void onFailed(@Nullable Exception exception);
}
