/*
 * Plugin that contributes only a result callback. Each call builds a fresh DowngradeLifecycle, so
 * its downgraded flag belongs to that callback alone. The lifecycle and page callbacks are null.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

/**
 * 完成neo异常->降级的过程
 *
 */
public class ExceptionPlugin implements NeoPlugin {

    @Override
    public final LifecycleListener getLifecycle() {
        return null;
    }

    @Override
    public final ResultLifecycle getResultCallback() {
        return new DowngradeLifecycle();
    }

    @Override
    public final PageLifecycle getPageCallback() {
        return null;
    }
}
