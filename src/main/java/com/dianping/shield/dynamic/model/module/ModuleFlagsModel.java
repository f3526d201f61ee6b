/*
 * Concrete ModuleModel whose callbacks and notifyChanged are all final no-ops, so it adds no
 * behavior of its own.
 */
package com.dianping.shield.dynamic.model.module;

import com.dianping.shield.dynamic.model.extra.ExtraCallbacks;

import org.jetbrains.annotations.Nullable;

public final class ModuleFlagsModel extends ModuleModel implements ExtraCallbacks {
    @Override
    @Nullable
    public final void onCreate() {
    }

    @Override
    @Nullable
    public final void onDestroy() {
    }

    @Override
    @Nullable
    public final void onFocus() {
    }

    @Override
    @Nullable
    public final void onInit() {
    }

    @Override
    @Nullable
    public final void onShow() {
    }

    /**
     * Satisfies DynamicModel through ModuleModel; change notifications have no effect.
     */
    @Override
    @Nullable
    public final void notifyChanged() {
    }
}
