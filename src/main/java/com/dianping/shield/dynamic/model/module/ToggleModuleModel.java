package com.dianping.shield.dynamic.model.module;

import org.jetbrains.annotations.Nullable;

/**
 * Same flag scheme as SwitchModuleModel: enable stores true in a nullable flag, isEnabled returns
 * it, and all callbacks do nothing.
 */
public final class ToggleModuleModel extends BaseModuleModel {
    /**
     * Null means unset; it is public, so code outside can also store false or null in it.
     */
    @Nullable
    public Boolean flag;

    @Override
    @Nullable
    public final Boolean isEnabled() {
        // Gives back the flag unchanged, so a model never enabled reports null rather than false.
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
