package com.dianping.shield.dynamic.model.extra;

import org.jetbrains.annotations.Nullable;

public interface ExtraAttributes {
    @Nullable
    void onClearExtras();

    @Nullable
    void onEnable();

    @Nullable
    void onLoad();

    @Nullable
    void getAutoOffset();

    /**
     * May return null; unboxing the result directly would throw NullPointerException.
     */
    @Nullable
    Boolean isEnabled();

    void enable();

    @Nullable
    void onDisable();

    @Nullable
    void onRefresh();

    @Nullable
    void onPause();

    @Nullable
    void onResume();

    @Nullable
    void onFinish();
}
