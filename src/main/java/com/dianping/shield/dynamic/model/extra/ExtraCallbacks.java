/*
 * Callback contract for focus, init, create, show and destroy events on a model.
 */
package com.dianping.shield.dynamic.model.extra;

import org.jetbrains.annotations.Nullable;

public interface ExtraCallbacks {
    @Nullable
    void onFocus();

    @Nullable
    void onInit();

    @Nullable
    void onCreate();

    @Nullable
    void onShow();

    @Nullable
    void onDestroy();
}
