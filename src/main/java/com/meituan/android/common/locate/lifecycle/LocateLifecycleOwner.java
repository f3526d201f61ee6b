/*
 * Supplies the LocateLifecycle that this owner's observers register with.
 */
package com.meituan.android.common.locate.lifecycle;

import androidx.annotation.NonNull;

/**
 * 生命周期获取者
 */
public interface LocateLifecycleOwner {

    @NonNull
    LocateLifecycle getLifecycle();
}
