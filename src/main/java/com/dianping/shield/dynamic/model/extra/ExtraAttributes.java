/*
 * Contract for module extras: lifecycle hooks, position and offset accessors, a top-sticking
 * setting and an enabled flag.
 */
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

    @Nullable
    void getStartType();

    @Nullable
    void getEndType();

    @Nullable
    void getStartOffset();

    @Nullable
    void getEndOffset();

    @Nullable
    void getOffset();

    @Nullable
    void getStartTarget();

    @Nullable
    void getEndTarget();

    @Nullable
    void getTopStyle();

    /**
     * Whether the module sticks to the top; null when the module does not say.
     */
    @Nullable
    Boolean getTopEnabled();

    /**
     * Returns a nullable Boolean, so null means the flag was never set, which callers must treat
     * apart from false.
     */
    @Nullable
    Boolean isEnabled();

    /**
     * The only method here without a nullable marker; the module models in this code implement it
     * by setting their flag to true.
     */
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
