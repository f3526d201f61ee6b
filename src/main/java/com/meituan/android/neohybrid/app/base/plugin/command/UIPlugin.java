/*
 * Plugin that contributes only a page callback. Each getPageCallback call returns a new
 * ClosePageHandler, whose onCreate forwards to the context lifecycle's onPageCreate. getLifecycle
 * and getResultCallback both return null, so no general listener or result callback comes from
 * here.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyPageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

public class UIPlugin implements NeoPlugin {

    /**
     * Handles only onCreate. Every other page event keeps the behaviour inherited from
     * EmptyPageLifecycle.
     */
    public static final class ClosePageHandler extends EmptyPageLifecycle {

        @Override
        public final void onCreate(NeoContext neoContext) {
            neoContext.getLifecycle().onPageCreate();
        }

    }

    @Override
    public final PageLifecycle getPageCallback() {
        return new ClosePageHandler();
    }

    @Override
    public final LifecycleListener getLifecycle() {
        return null;
    }

    @Override
    public final ResultLifecycle getResultCallback() {
        return null;
    }

}
