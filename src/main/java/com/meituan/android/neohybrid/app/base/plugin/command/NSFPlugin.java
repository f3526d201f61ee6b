/*
 * Plugin that contributes only a page callback. Each call builds a new NsfLifecycle, whose
 * onSaveState starts the nsf request. The lifecycle and result callbacks are null.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

public class NSFPlugin implements NeoPlugin {

    @Override
    public final LifecycleListener getLifecycle() {
        return null;
    }

    @Override
    public final ResultLifecycle getResultCallback() {
        return null;
    }

    @Override
    public final PageLifecycle getPageCallback() {
        return new NsfLifecycle();
    }
}
