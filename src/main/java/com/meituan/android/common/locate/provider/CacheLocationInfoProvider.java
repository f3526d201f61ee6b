/*
 * Keeps the latest GPS-based cached fix and the time it was obtained, so other code can read them
 * as one pair. Setting, quality updates and reads all synchronise on the class, so a reader never
 * sees a location paired with the time of a different fix.
 */
package com.meituan.android.common.locate.provider;

import android.net.wifi.ScanResult;
import android.os.BaseBundle;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.List;

public class CacheLocationInfoProvider {
    private static MtLocation gpsCachedLocation;
    /**
     * Stays -1 until a location has been set.
     */
    private static long gpsCachedLocationGotTime = -1;//最新的基于GPS获取的缓存定位所获取的时间
    private static volatile List<ScanResult> loaderWifiInfo;
    private static volatile List<MTCellInfo> loaderCellInfo;

    public synchronized static void setLastGpsCachedLocation(MtLocation location, long gpsTime) {
        gpsCachedLocation = location;
        gpsCachedLocationGotTime = gpsTime;
    }


    /**
     * Changes the cached object in place, so any wrapper already handed out also sees the new
     * quality. With no cached fix it does nothing, and an exception is logged rather than thrown.
     */
    public static synchronized void updateQuality(int gpsQuality) {
        try {
            if (gpsCachedLocation != null) {
                BaseBundle extras = gpsCachedLocation.getExtras();
                if (extras != null) {
                    extras.putInt("gpsQuality", gpsQuality);
                }
                gpsCachedLocation.setGpsQuality(gpsQuality);
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan("CacheLocationInfoProvider exception::" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns a new wrapper on each call. Before anything is cached, the location is null and the
     * time is -1.
     */
    public synchronized static CachelocationWrapper getGpsCachedLocationWrapper() {
        return new CachelocationWrapper(gpsCachedLocation, gpsCachedLocationGotTime);
    }

    /**
     * Public pair that holds the location reference as given.
     */
    public static class CachelocationWrapper {
        public MtLocation cacheLocation;
        public long time;

        public CachelocationWrapper(MtLocation cacheLocation, long time) {
            this.cacheLocation = cacheLocation;
            this.time = time;
        }
    }
}
