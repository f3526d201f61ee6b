/*
 * Module model built on a nullable enabled flag: isEnabled reads it, enable sets it to true, and
 * every callback and notifyChanged is a no-op.
 */
package com.dianping.shield.dynamic.model.module;

import org.jetbrains.annotations.Nullable;

public final class SwitchModuleModel extends BaseModuleModel {
    /**
     * Starts null, meaning unset; among these methods only enable writes it, and it can return to
     * false or null only through a direct field write.
     */
    @Nullable
    public Boolean flag;

    @Override
    @Nullable
    public final Boolean isEnabled() {
        // Returns the raw flag: null before enable is first called, true afterwards unless the
        // field is written directly.
        return this.flag;
    }

    @Override
    public final void enable() {
        this.flag = true;
    }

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

    @Override
    @Nullable
    public final void notifyChanged() {
    }
}
