/*
 * A plugin exposes three callback objects: a LifecycleListener, a ResultLifecycle and a
 * PageLifecycle; Default and Empty classes supply no-op ones.
 */
package com.meituan.android.neohybrid.protocol.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;

public interface NeoPlugin {

    LifecycleListener getLifecycle();

    ResultLifecycle getResultCallback();

    PageLifecycle getPageCallback();
}
