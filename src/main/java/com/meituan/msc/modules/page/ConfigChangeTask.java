/*
 * Applies a deferred configuration change to a page when run. It takes the pending configuration
 * and scale off the page, clears both, applies them, and then fires a screen-adaptation event.
 */
package com.meituan.msc.modules.page;

import android.content.res.Configuration;

import com.meituan.msc.common.utils.ScreenAdaptationNotifier;

public final class ConfigChangeTask implements Runnable {
    public final PageManager page;

    public ConfigChangeTask(PageManager pageManager) {
        this.page = pageManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Configuration configuration = this.page.pendingConfiguration;
        if (configuration != null) {
            // Cleared before applying, so a later run finds null and does nothing until a new
            // configuration is stored.
            this.page.pendingConfiguration = null;
            Float f = this.page.pendingScale;
            this.page.pendingScale = null;
            PageManager.applyConfiguration(this.page, configuration, f);
            ScreenAdaptationNotifier.triggerChangeEventIfNeeded(this.page.runtime, f, this.page.getCurPageModule());
        }
    }
}
