/*
 * Carries the system GPS point, the system network point and the cached point from one
 * last-known-location lookup, along with the stage timestamps of that lookup. When run on a worker
 * thread, it flattens them into a string map and reports the map under the "maplocatesdksnapshot"
 * category with logType "cacheOpt". LocationCacheProxy.reportBabel builds the task after
 * getLastCache has made its choice. All fields are final, and run only reads them.
 */
package com.meituan.android.common.locate.cache;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.RegionUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class BabelReportTask implements Runnable {
    /**
     * run dereferences this and nlpLocation directly, so both must be non-null when the task runs.
     */
    public final MtLocation gpsLocation;
    public final MtLocation nlpLocation;
    public final String token;
    public final int result;
    /**
     * The string fields from getLocFirstStart to funEnd are stage timestamps. Those from funStart
     * onward are System.currentTimeMillis values taken inside LocationCacheProxy.getLastCache, and
     * the earlier ones are handed in to that method by its caller.
     */
    public final String getLocFirstStart;
    public final String getLocFirstEnd;
    public final String loadSpStart;
    public final String loadSpEnd;
    public final String getLocSecondEnd;
    public final String funStart;
    public final String initLocManager;
    public final String getSysGps;
    public final String getSysNlp;
    public final String compareStart;
    public final String funEnd;
    public final MtLocation cacheLocation;

    /**
     * Parameter order differs from reportBabel: gs becomes gpsLocation, sys becomes nlpLocation,
     * and the cached location mt comes last and becomes cacheLocation.
     */
    public BabelReportTask(MtLocation gs, MtLocation sys, String token, int result, String getLocFirstStart,
                    String getLocFirstEnd, String loadSpStart, String loadSpEnd, String getLocSecondEnd,
                    String funStart, String initLocManager, String getSysGps, String getSysNlp, String compareStart, String funEnd, MtLocation mt) {
        this.gpsLocation = gs;
        this.nlpLocation = sys;
        this.token = token;
        this.result = result;
        this.getLocFirstStart = getLocFirstStart;
        this.getLocFirstEnd = getLocFirstEnd;
        this.loadSpStart = loadSpStart;
        this.loadSpEnd = loadSpEnd;
        this.getLocSecondEnd = getLocSecondEnd;
        this.funStart = funStart;
        this.initLocManager = initLocManager;
        this.getSysGps = getSysGps;
        this.getSysNlp = getSysNlp;
        this.compareStart = compareStart;
        this.funEnd = funEnd;
        this.cacheLocation = mt;
    }

    @Override
    public final void run() {
        MtLocation gs = gpsLocation;
        // Only the two system points go through RegionUtil.checkAndChangeCoordinateType before
        // serializing; cacheLocation is serialized as it is.
        RegionUtil.checkAndChangeCoordinateType(gs, gs.getLatitude(), gpsLocation.getLongitude());
        MtLocation sys = nlpLocation;
        RegionUtil.checkAndChangeCoordinateType(sys, sys.getLatitude(), nlpLocation.getLongitude());
        // ConcurrentHashMap rejects null values, so every string put here must be non-null.
        // getPointJs returns a string in every case, including for a null point, which keeps the
        // three point entries from failing.
        ConcurrentHashMap valueMap = new ConcurrentHashMap<>();
        valueMap.put("token", token);
        // result is the match code from getLastCache: 1 keeps the cached point, 2 picks system
        // GPS, 3 picks system network.
        valueMap.put("result", String.valueOf(result));
        valueMap.put("getLocFirstStart", getLocFirstStart);
        valueMap.put("getLocFirstEnd", getLocFirstEnd);
        valueMap.put("loadSpStart", loadSpStart);
        valueMap.put("loadSpEnd", loadSpEnd);
        valueMap.put("getLocSecondEnd", getLocSecondEnd);
        valueMap.put("funStart", funStart);
        valueMap.put("initLocManager", initLocManager);
        valueMap.put("getSysGps", getSysGps);
        valueMap.put("getSysNlp", getSysNlp);
        valueMap.put("compareStart", compareStart);
        valueMap.put("funEnd", funEnd);

        valueMap.put("sysGps", LocationCacheProxy.getPointJs(gpsLocation));
        valueMap.put("sysNlp", LocationCacheProxy.getPointJs(nlpLocation));
        valueMap.put("mtCache", LocationCacheProxy.getPointJs(cacheLocation));
        valueMap.put("logType", "cacheOpt");
        LogUtils.d("LocationCacheProxyTAG reportBabel opt cache " + valueMap);
        BabelReporter.reportCategory("maplocatesdksnapshot", valueMap);
    }
}
