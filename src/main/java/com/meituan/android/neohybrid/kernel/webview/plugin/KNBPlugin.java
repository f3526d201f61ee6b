/*
 * Plugin whose only hook is a lifecycle listener that registers the openPage JS handler; each
 * getLifecycle call returns a new registrar.
 */
package com.meituan.android.neohybrid.kernel.webview.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

public class KNBPlugin implements NeoPlugin {

    @Override
    public final LifecycleListener getLifecycle() {
        return new JsHandlerRegistrar();
    }

    @Override
    public final ResultLifecycle getResultCallback() {
        // No result or page callbacks are provided.
        return null;
    }

    @Override
    public final PageLifecycle getPageCallback() {
        return null;
    }
}
