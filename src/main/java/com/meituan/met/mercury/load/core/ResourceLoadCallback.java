package com.meituan.met.mercury.load.core;

import androidx.annotation.Nullable;

/** The outcome of one resource load: the resource, or why it failed (a loader's DDLoadCallback). */
public interface ResourceLoadCallback extends DDLoadCallback {
    @Override
    void onSuccess(@Nullable DDResource resource);

    @Override
    void onFail(Exception e);
}
