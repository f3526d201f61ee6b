package com.meituan.met.mercury.load.core;

import androidx.annotation.Nullable;

/** The outcome of one resource load: the resource, or why it failed (a DDLoadCallback that a loader takes). */
public interface w extends DDLoadCallback {
    void onSuccess(@Nullable DDResource resource);

    void onFail(Exception e);
}
