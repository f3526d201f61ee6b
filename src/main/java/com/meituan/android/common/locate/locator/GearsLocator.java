package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.SystemLocationCache;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * The Gears (wifi and cell) source. Each start or forced request runs a locate task; a task
 * answers first from the cached network fix (CacheNotifyTask) and hands its result to the
 * master locator. The Gears server request itself is not in this tree.
 */
public class GearsLocator extends AbstractLocator {
    /** onStart: a locate task was started. */
    public static final int STATE_STARTED = 1;

    private static volatile GearsLocator sInstance;
    public final Context context;

    /** One locate request of this source; its result is delivered once. */
    public static class LocatorTask {
        public final GearsLocator locator;
        private boolean delivered;

        public LocatorTask(GearsLocator locator) {
            this.locator = locator;
        }

        public synchronized void onPostExecute(MtLocation location) {
            if (delivered || location == null) {
                return;
            }
            delivered = true;
            Bundle extras = location.getExtras() == null ? new Bundle() : location.getExtras();
            extras.putInt(LocatorEvent.STEP, LocatorEvent.LOCATIONGETLOCATION);
            extras.putInt(LocatorEvent.TYPE, LocatorEvent.TYPEGEAR);
            location.setExtras(extras);
            locator.notifyLocatorMsg(location);
        }
    }

    private GearsLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GearsLocator getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GearsLocator.class) {
                if (sInstance == null) {
                    sInstance = new GearsLocator(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public int onStart() {
        runTask();
        return STATE_STARTED;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void forceRequest() {
        runTask();
    }

    private void runTask() {
        LocatorTask task = new LocatorTask(this);
        MtLocation cached = SystemLocationCache.getInstance(context).getSystemLocation(LocationManager.NETWORK_PROVIDER);
        if (cached != null) {
            FakeMainThread.getInstance().post(new CacheNotifyTask(task, cached));
        } else {
            LogUtils.d("GearsLocator no cached network fix");
        }
    }
}
