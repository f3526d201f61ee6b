package com.meituan.met.mercury.load.core;

import androidx.annotation.Nullable;

/** The outcome of one resource load: the resource, or why it failed. */
public interface w {
    void onSuccess(@Nullable DDResource resource);

    void onFail(Exception e);
}
