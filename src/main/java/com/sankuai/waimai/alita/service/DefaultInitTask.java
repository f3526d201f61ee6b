package com.sankuai.waimai.alita.service;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.platform.init.InitTask;

/**
 * A default init task that do nothing.
 */
public final class DefaultInitTask extends InitTask {
    /**
     * Nothing runs here; the task only fills the required init-task slot.
     */
    @Override
    @Nullable
    public final void execute() {
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
