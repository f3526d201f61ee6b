/*
 * Lifecycle contract with create, show and hide hooks, implemented by DefaultViewModel.
 */
package com.dianping.shield.dynamic.model.extra;

import org.jetbrains.annotations.Nullable;

public interface ExtraLifecycle {
    @Nullable
    void onCreate();

    @Nullable
    void onShow();

    @Nullable
    void onHide();
}
