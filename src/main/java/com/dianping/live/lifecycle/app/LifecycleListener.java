package com.dianping.live.lifecycle.app;

import com.sankuai.meituan.Lifecycle.ForegroundListener;

/** Told when the app goes to the background and comes back (the app's ForegroundMonitor tells it). */
public interface LifecycleListener extends ForegroundListener {
}
