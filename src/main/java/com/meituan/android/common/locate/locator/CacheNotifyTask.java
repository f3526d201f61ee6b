/*
 * Runnable that hands a cached location back to a GearsLocator.LocatorTask: when run, it logs the
 * cache hit and passes a location built from the cached one to the task's onPostExecute.
 */
package com.meituan.android.common.locate.locator;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.util.LogUtils;

public final class CacheNotifyTask implements Runnable {
    public final GearsLocator.LocatorTask task;

    public final MtLocation location;

    public CacheNotifyTask(GearsLocator.LocatorTask task, MtLocation location) {
        this.task = task;
        this.location = location;
    }

    @Override
    public final void run() {
        LogUtils.d("GearsLocator notify Valid Cached");
        LocateLogUtil.logPoint2Logan(location, "GearsLocatorV3 Cache", null, 1);
        // The task receives a new MtLocation constructed from the cached one, not the cached
        // instance itself.
        task.onPostExecute(new MtLocation(location, 0));
    }
}
