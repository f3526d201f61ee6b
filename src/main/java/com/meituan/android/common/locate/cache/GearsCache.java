/*
 * Keeps an in-memory copy of stored location results, loaded from a database and written back to
 * it, and answers lookups from that copy. It holds two lists: located entries with their wifi and
 * cell fingerprints, and reverse-geocode entries. loadDB must run first: it creates the containers
 * and posts the database load to a private looper thread, and lookups and updates that check
 * initDbFinish do nothing until the load callback sets it. Lookups match by wifi similarity or
 * cell key, by geohash prefix, or by exact rounded coordinates. All list access happens under
 * mCacheLock, and every database write, removal and close is posted to the same handler, so those
 * run one at a time in posting order.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.displacement.DisplacementRecognitionController;
import com.meituan.android.common.locate.locator.AbstractLocator;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.model.GearsInfo;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.platform.logs.ExceptionReportUtils;
import com.meituan.android.common.locate.platform.logs.LogPointCloud;
import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.reporter.DbSimilarityConfig;
import com.meituan.android.common.locate.reporter.DisplacementRecognitionConfig;
import com.meituan.android.common.locate.reporter.GeoMatchConfig;
import com.meituan.android.common.locate.reporter.WifiConfig;
import com.meituan.android.common.locate.util.LimitedQueue;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GearsCache {

    /**
     * Guards mGearsCacheList, mGearsLocationTagsSize and mGeoCacheList, which are read by callers
     * and replaced by the database load callback.
     */
    private final Object mCacheLock = new Object();
    private final Context context;
    /**
     * Runs on the "gears_cache_thread" looper; the database close, load, insert and delete steps
     * are queued here, so they never run on the caller's thread.
     */
    private final Handler mGearsHandler;
    /**
     * Written by the load callback and read by callers without the lock; volatile makes the flag
     * visible across threads.
     */
    private volatile boolean initDbFinish;

    private final CellInfoProvider cellInfoProvider;
    private static final String TAG = "GearsCache ";
    private static GearsCache instance;
    private GearsCache(@NonNull Context context) {
        this.context = context;
        cellInfoProvider = CellInfoProvider.getSingleton(context);
        LooperThread handlerThread = new LooperThread("gears_cache_thread");
        handlerThread.start();
        mGearsHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Uses a double-checked lock, so only the first call's context is kept; later context
     * arguments are ignored.
     */
    public static GearsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (GearsCache.class) {
                if (instance == null) {
                    instance = new GearsCache(context);
                }
            }
        }
        return instance;
    }

    //1 经纬度cache
    private LinkedList<GearsInfo> mGearsCacheList;
    /**
     * Counts the entries in mGearsCacheList per location tag (0 for the normal cache, other values
     * for the power-saving cache). It must move in step with every add or remove on the list,
     * because eviction in refReshCacheList decides by these counts.
     */
    private SparseIntArray mGearsLocationTagsSize;
    // 逆地址的 cache
    private LimitedQueue<GearsInfo> mGeoCacheList;

    /**
     * Replaced on each loadDB call; the old manager is closed on the handler thread.
     */
    private LocationDbManager mDBManager;

    /**
     * Called before a fresh record is stored for an existing id. It finds the single list entry
     * with that database id, removes it, lowers its tag count by one and queues the row's
     * deletion. A null id or no matching entry leaves everything unchanged.
     */
    private void checkReplaceData(Long dbId) {
        if (dbId == null) {
            return;
        }
        GearsInfo deleteGearsInfo = null;
        Iterator<GearsInfo> iterator = mGearsCacheList.iterator();
        GearsInfo tempGearsInfo;
        while (iterator.hasNext()) {
            tempGearsInfo = iterator.next();
            if (tempGearsInfo.getDbId() == dbId.longValue()) {
                deleteGearsInfo = tempGearsInfo;
                iterator.remove();
                break;
            }
        }
        if (deleteGearsInfo == null) {
            return;
        }
        int count = mGearsLocationTagsSize.get(deleteGearsInfo.getLocationTag());
        mGearsLocationTagsSize.put(deleteGearsInfo.getLocationTag(), count - 1);

        removeDb(deleteGearsInfo.getDbId());
    }

    /**
     * Returns a copy, so the cached entry keeps its original time. The copy's time is set to now,
     * and the original fix time is saved as "time_got_location" unless that extra is already set.
     * The copy is marked "db" and carries the current request's wifi scan and connected wifi in
     * its extras.
     */
    private MtLocation decorateLocationFromCache(MtLocation cachaeLocation, GearsLocator.RequestRecord requestRecord) {
        MtLocation mtLocation = cachaeLocation == null ? null : new MtLocation(cachaeLocation);
        if (mtLocation != null) {
            long gpsTime = mtLocation.getTime();
            mtLocation.setTime(System.currentTimeMillis());
            Bundle extras = mtLocation.getExtras();
            if (extras != null) {
                extras.putString("from", "db");
                extras.putParcelableArrayList("wifiInfo", (ArrayList<? extends Parcelable>) requestRecord.getSortedWifiScanResult().getScanResults());
                extras.putParcelable("connectWifi", requestRecord.getConnectedWifis());
                if (extras.getLong("time_got_location", 0L) == 0) {
                    extras.putLong("time_got_location", gpsTime);
                }
            }
            mtLocation.setFrom("db");
        }
        return mtLocation;
    }


    /**
     * Rounds to 6 decimal places, half up (116.3974281 becomes 116.397428), so coordinates can be
     * compared with ==. If the rounding throws, the input is returned unchanged.
     */
    private double format(double d) {
        double rtn = d;
        try {
            BigDecimal bd = new BigDecimal(d);
            bd = bd.setScale(6, BigDecimal.ROUND_HALF_UP);
            rtn = bd.doubleValue();
        } catch (Exception e) {
            ExceptionReportUtils.reportException("format :", e);
        }
        return rtn;
    }

    /**
     * 根据小区信息和 mcc/mnc 生成用于匹配缓存的 key
     */
    private String getCellInfoKey(List<MTCellInfo> mtCellInfos, String[] mccmnc) {
        // Without radio info the key stays the empty string. Two requests that both lack radio
        // info therefore get equal keys.
        boolean rs = cellInfoProvider.hasRadioInfo(mtCellInfos);
        CellLocation cellLocation;
        String cellKey = "";
        String mcc = "0";
        String mnc = "0";
        StringBuilder stringBuilder = new StringBuilder();
        if (rs) {
            try {
                cellLocation = null;
                // Only the first cell in the list feeds the key. For LTE with tac 1234 and ci 5678
                // the cell part is "1234#5678#", and an unknown radio type leaves it empty.
                if (mtCellInfos != null && !mtCellInfos.isEmpty()) {
                    MTCellInfo cellInfo = mtCellInfos.get(0);
                    if ("GSM".equals(cellInfo.radio_type)) {
                        cellLocation = new GsmCellLocation();
                        ((GsmCellLocation) cellLocation).setLacAndCid((int) cellInfo.lac, (int) cellInfo.cid);
                        cellKey = cellInfo.lac +"#"+cellInfo.cid +"#";
                    } else if ("CDMA".equals(cellInfo.radio_type)) {
                        cellLocation = new CdmaCellLocation();
                        ((CdmaCellLocation) cellLocation).setCellLocationData((int) cellInfo.bid, 0, 0, (int) cellInfo.sid, (int) cellInfo.nid);
                        cellKey = cellInfo.bid +"#"+cellInfo.nid +"#";
                    } else if ("WCDMA".equals(cellInfo.radio_type)) {
                        cellKey = cellInfo.lac +"#"+cellInfo.cid +"#";
                    } else if ("LTE".equals(cellInfo.radio_type)) {
                        cellKey = cellInfo.tac +"#"+cellInfo.ci +"#";
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "5G-NR".equals(cellInfo.radio_type)) {
                        cellKey = cellInfo.tac +"#"+cellInfo.nci +"#";
                    } else if ("TD-SCDMA".equals(cellInfo.radio_type)) {
                        cellKey = cellInfo.lac +"#"+cellInfo.cid +"#";
                    }
                }
                if (cellLocation == null) {
                    LogUtils.d("cellLocation is null");
                }
                // A null or short mccmnc array throws here. Both values then stay "0", so the key
                // starts "0#0#".
                try {
                    // mcc 只在 mnc 也取到时才生效
                    String tempMcc = mccmnc[0];
                    mnc = mccmnc[1];
                    mcc = tempMcc;
                } catch (Exception e) {
                    ExceptionReportUtils.reportException(this.getClass().getName(), e);
                }
                stringBuilder.append(mcc);
                stringBuilder.append("#");
                stringBuilder.append(mnc);
                stringBuilder.append("#");
                // With mcc "460" and mnc "00", the LTE case above yields "460#00#00#1234#5678#":
                // mnc appears twice once a cell part exists. Without a cell part the key is just
                // "460#00#".
                if (!TextUtils.isEmpty(cellKey)) {
                    stringBuilder.append(mnc);
                    stringBuilder.append("#");
                    stringBuilder.append(cellKey);
                }
            } catch (Exception e) {
                ExceptionReportUtils.reportException("get cellLocation exception: ", e);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取缓存的地址
     *
     * @param req 当前请求参数
     * @return 与缓存的db记录匹配的记录
     */
    private MtLocation getEnableCachedLocation(GearsLocator.RequestRecord req, DbCacheOption option) {
        // No match is attempted before the database load finishes or while the cache is empty.
        if (!initDbFinish || mGearsCacheList == null || mGearsCacheList.isEmpty()) {
            LogUtils.d("GearsCache  getValidCachedLocation is null");
            return null;
        }
        GearsInfo gearsInfo = null;
        List<ScanResult> wifiInfo = req.getSortedWifiScanResult().getScanResults();
        List<MTCellInfo> mtCellInfos = req.getCellInfos();
        // Wifi matching needs at least 3 scan results. Cell matching is used only when the scan is
        // null or empty, so a scan of 1 or 2 networks tries neither path.
        boolean hasValidReqWifi = hasValidReqWifi(wifiInfo);
        boolean hasValidReqCell = hasValidReqCell(mtCellInfos, wifiInfo);
        LogUtils.d("GearsCache getEnableCachedLocation hasValidReqWifi:" + hasValidReqWifi + " hasValidReqCell:" + hasValidReqCell);
        if (hasValidReqWifi) {
            gearsInfo = getValidWifiCacheLocation(mGearsCacheList, req, option);
        } else if (hasValidReqCell) {
            gearsInfo = getValidCellCacheLocation(mGearsCacheList, req);
        }
        LogUtils.d("GearsCache getEnableCachedLocation result:" + gearsInfo);
        if (gearsInfo != null) {
            MtLocation cacheLocation = gearsInfo.getLocation();
            if (cacheLocation != null) {
                boolean isOverCache = true;
                //普通缓存
                if (gearsInfo.getLocationTag() == 0) {
                    isOverCache = LocationDbUtil.isNormalCacheExpired(cacheLocation.getTime());
                } else {//省电缓存
                    isOverCache = LocationDbUtil.isWHCacheExpired(cacheLocation.getTime());
                }


                boolean isLocValid = LocationUtils.locCorrect(cacheLocation);
                LogUtils.d("GearsCache getEnableCachedLocation isOverCache:" + isOverCache
                        + " isLocValid:" +isLocValid);
                if (!isOverCache && isLocValid) {
                    // Records which database row served the request, so the caller can pass it
                    // back as the dbId to updateCache.
                    req.setDbIdFromCache(gearsInfo.getDbId());
                    return decorateLocationFromCache(cacheLocation, req);
                }
            }
        }
        return null;
    }

    /**
     * Walks from the tail, newest first, because new entries are appended. It returns the first
     * entry whose cell key equals the request's key. The request's mcc/mnc is used for both keys,
     * so only the cell parts can differ.
     */
    private GearsInfo getValidCellCacheLocation(LinkedList<GearsInfo> cacheList, GearsLocator.RequestRecord req) {
        List<MTCellInfo> mtCellInfos = req.getCellInfos();
        String[] mccmnc = req.getMccmnc();
        String currentKey = getCellInfoKey(mtCellInfos, mccmnc);
        Iterator<GearsInfo> iterator = cacheList.descendingIterator();
        while (iterator.hasNext()) {
            GearsInfo itemGearsInfo = iterator.next();
            if (itemGearsInfo == null) {
                continue;
            }
            String cacheKey = getCellInfoKey(itemGearsInfo.getCell(), mccmnc);
            boolean isInCellInfo = TextUtils.equals(currentKey, cacheKey);

            if (isInCellInfo) {
                return itemGearsInfo;
            }
        }
        return null;
    }

    private GearsInfo getValidWifiCacheLocation(LinkedList<GearsInfo> cacheList, GearsLocator.RequestRecord req, DbCacheOption option) {
        if (cacheList == null || cacheList.isEmpty()) {
            return null;
        }
        // Drops scan results older than the option's age limit before any comparison. The same
        // filtered list is compared against every cached entry.
        List<GearsInfo.MyScanResult> filteredWifiScanResults = WifiInfoProvider.getSingleton(context)
                .filterAgeResults(req.getSortedWifiScanResult(), option);
        Iterator<GearsInfo> iterator = cacheList.descendingIterator();
        // With matchCount > 0, at most the newest matchCount entries are checked. The default
        // matchCount of -1 always scans the whole list.
        int checkedCount = 0;
        // Null entries still count toward checkedCount. With matchCount 2, for example, at most
        // the two newest entries are examined.
        while (iterator.hasNext() && (option.matchCount <= 0 || checkedCount < option.matchCount)) {//当matchCount>0,且上面条件未命中时默认执行完所有缓存db。
            checkedCount++;

            GearsInfo itemGearsInfo = iterator.next();
            if (itemGearsInfo == null) {
                continue;
            }
            List<GearsInfo.MyScanResult> currentScanResult = itemGearsInfo.getWifi();
            String wifiType = itemGearsInfo.getWifiType();

            if (LogUtils.isLogEnabled()) {
                LogUtils.d("GearsCache getValidWifiCacheLocation cache location: "+getMtLocationString(itemGearsInfo.getLocation()));
                LogUtils.d("GearsCache getValidWifiCacheLocation cache wifi: "+itemGearsInfo.getWifiJson());
                LogUtils.d("GearsCache getValidWifiCacheLocation cache cell: "+itemGearsInfo.getCell());
            }

            boolean isSimilar = WifiInfoProvider.getSingleton(context).isSimilar(currentScanResult, filteredWifiScanResults, option, wifiType);
            LogUtils.d("GearsCache getValidWifiCacheLocation isSimilar: "+ isSimilar);

            // When the model-based comparison is enabled, its result alone decides a match, and
            // the plain isSimilar result is only reported. Both sides are first cut down to the
            // configured number of selected networks. The cached side is filtered with its stored
            // wifiType; the request side is filtered with null.
            if (WifiConfig.getInstance(context).getUsedWiFiSimilarByModel()) {
                HashMap<Integer, String> infoMap = new HashMap<>();
                boolean isWifiSimilarByModel;
                int selectedWifiCount = DisplacementRecognitionConfig.getInstance(context).getSelectedWifiCnt();
                double wifiSimilarityThreshold = WifiConfig.getInstance(context)
                        .getWifiSimilarThresholdByModel();
                List<GearsInfo.MyScanResult> currentSpecificRes = DisplacementRecognitionController.getInstance(context)
                        .filterSpecificWifi(selectedWifiCount,currentScanResult, wifiType);
                List<GearsInfo.MyScanResult> filteredSpecificRes = DisplacementRecognitionController.getInstance(context)
                        .filterSpecificWifi(selectedWifiCount,filteredWifiScanResults, null);
                //对比filterSpecificWifi之后wifi的相似情况
                boolean isSimilarOldWifi = WifiInfoProvider.getSingleton(context).isSimilar(currentSpecificRes,filteredSpecificRes, option);
                isWifiSimilarByModel = DisplacementRecognitionController.getInstance(context)
                            .isSimilarByModel(currentSpecificRes, filteredSpecificRes, wifiSimilarityThreshold,infoMap);
                int record_isSimilar_Time = 51;
                // All three comparison results are recorded under keys 51, 52 and 53 and reported
                // as displacement-recognition event 13 for every entry examined, whether or not it
                // matches.
                infoMap.put(record_isSimilar_Time, String.valueOf(isSimilar));
                int record_oldisSimilar_Time = 52;
                infoMap.put(record_oldisSimilar_Time, String.valueOf(isSimilarOldWifi));
                int recognize_apcode_Time = 53;
                infoMap.put(recognize_apcode_Time, String.valueOf(isWifiSimilarByModel));
                LogPointCloud.reportDisplacementRecognition(context, infoMap, 13);
                if (isWifiSimilarByModel) {
                    return itemGearsInfo;
                }
            } else {//原的逻辑
                if (isSimilar) {
                    return itemGearsInfo;
                }
            }
        }
        return null;
    }

    /**
     * True only with a non-empty cell list and no wifi results at all.
     */
    private boolean hasValidReqCell(List<MTCellInfo> mtCellInfos, List<ScanResult> wifiInfo) {
        return mtCellInfos != null && !mtCellInfos.isEmpty() && (wifiInfo == null || wifiInfo.isEmpty());
    }

    private boolean hasValidReqWifi(List<ScanResult> wifiInfo) {
        return wifiInfo != null && wifiInfo.size() >= 3;
    }

    private void initDB() {
        // The callback rebuilds the tag counts from the loaded rows, so they start consistent with
        // the list. The finally block marks the load finished even if copying throws, so the cache
        // can then work with partial or empty contents.
        mDBManager.requestGearsCache(new LocationDbManager.GearsCacheCallback() {

            @Override
            public void onDbLoaded(ArrayList<GearsInfo> gearsCaches, ArrayList<GearsInfo> geoCaches) {
                try {
                    synchronized (mCacheLock) {
                        mGearsCacheList.clear();
                        mGearsLocationTagsSize.clear();
                        int size;
                        int tag;
                        for (GearsInfo info : gearsCaches) {
                            tag = info.getLocationTag();
                            size = mGearsLocationTagsSize.get(tag, 0);
                            mGearsLocationTagsSize.put(tag, size + 1);
                            mGearsCacheList.add(info);
                        }
                        mGeoCacheList.clear();
                        mGeoCacheList.addAll(geoCaches);
                    }
                } catch (Exception e) {
                    ExceptionReportUtils.reportException("GearsCache initDB exception: ", e);
                } finally {
                    initDbFinish = true;
                }
            }
        });
    }

    /**
     * Returns whether the first location should win. A null second always loses, a null first
     * loses to a non-null second, and otherwise the second wins only if it is strictly newer.
     * Equal times favour the first.
     */
    private boolean isGearsBetter(MtLocation mtLocation1, MtLocation mtLocation2) {
        if (mtLocation2 == null) {
            return true;
        }
        if (mtLocation1 == null) {
            return false;
        }
        if (mtLocation2.getTime() > mtLocation1.getTime()) {//Gears时间比较旧
            return false;
        }
        return true;
    }

    /**
     * Only called while logging is enabled. A null location would throw here.
     */
    private String getMtLocationString(MtLocation mtLocation) {
        return "lat=" + mtLocation.getLatitude() + ",lon=" + mtLocation.getLongitude() + ",provider="
                + mtLocation.getProvider() + ",acc=" + mtLocation.getAccuracy() + ",speed=" + mtLocation.getSpeed() + ",bear=" + mtLocation.getBearing() +
                ",from=" + mtLocation.getFrom() + ",gettime=" + mtLocation.getTime() + ",currenttime=" + System.currentTimeMillis();
    }

    /**
     * Result of a reverse-geocode lookup: the matched location, plus the minimum prefix length and
     * request context that were used to find it.
     */
    public static class CachedReGeoLocation {
        private final int minValue;
        private final boolean isFirstGps;
        private final String provider;
        private final MtLocation mLocation;

        public CachedReGeoLocation(int minValue, MtLocation mtLocation) {
            this.minValue = minValue;
            mLocation = mtLocation;
            isFirstGps = false;
            provider = "";
        }

        public CachedReGeoLocation(int minValue, String provider, boolean isFirstGps, MtLocation mtLocation) {
            this.minValue = minValue;
            this.provider = provider;
            this.isFirstGps = isFirstGps;
            mLocation = mtLocation;
        }

        public MtLocation getLocation() {
            return mLocation;
        }

        public int getMinValue() {
            return minValue;
        }

        public boolean isFirstGps() {
            return isFirstGps;
        }

        public String getProvider() {
            return provider;
        }
    }

    /**
     * Only entries with at least one wifi result and accuracy in [20, 300) are stored in the
     * located list. For example, accuracy 15 or 300 is rejected.
     */
    private boolean hasValidWifiTowers(GearsInfo gearsInfo) {
        return gearsInfo != null && gearsInfo.getLocation() != null && gearsInfo.getWifi() != null && !gearsInfo.getWifi().isEmpty()
                && gearsInfo.getLocation().getAccuracy() >= 20f && gearsInfo.getLocation().getAccuracy() < 300f;
    }

    /**
     * Looks for a stored wifi fingerprint at exactly these coordinates, after rounding both sides
     * to 6 decimals. The most recent network fix held in AbstractLocator is checked first, and a
     * match there is rebuilt from its bundle extras. The cached list is then scanned newest first,
     * which needs loadDB to have created it. A match without wifi data is skipped.
     */
    public GearsInfo getValidCacheGearsInfo(double lat, double lon) {
        lat = format(lat);
        lon = format(lon);
        MtLocation gearsLocation = AbstractLocator.mLastGearsLocation;
        if (gearsLocation != null && format(gearsLocation.getLatitude()) == lat && format(gearsLocation.getLongitude()) == lon) {
            Bundle bundle = gearsLocation.getExtras();
            if (bundle != null) {
                List<ScanResult> wifiInfo = bundle.getParcelableArrayList("wifiInfo");
                ArrayList cellInfos = bundle.getParcelableArrayList("cellInfo");
                if (wifiInfo != null && wifiInfo.size() > 0) {
                    GearsInfo info = new GearsInfo(wifiInfo, cellInfos, ScanResult.class);
                    info.setLocation(gearsLocation);
                    info.setLocationTag(LocationUtils.getLocationTag(gearsLocation));
                    return info;
                }
            }
        }
        synchronized (mCacheLock) {
            for (int i = mGearsCacheList.size() - 1; i >= 0; i--) {
                GearsInfo info = mGearsCacheList.get(i);
                if (info != null) {
                    MtLocation itemLocation = info.getLocation();
                    if (itemLocation != null) {
                        double itemLat = format(itemLocation.getLatitude());
                        double itemLon = format(itemLocation.getLongitude());
                        if (itemLat == lat && itemLon == lon) {
                            List<GearsInfo.MyScanResult> wifiInfo = info.getWifi();
                            if (wifiInfo != null && wifiInfo.size() > 0) {
                                return info;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 尝试获取逆地址缓存
     */
    public CachedReGeoLocation getValidCacheLocation(String geoHash, boolean isGps, String provider) {
        // An empty geohash cannot be shortened into any prefix.
        if (TextUtils.isEmpty(geoHash)) {
            return null;
        }
        int geoHashLen = geoHash.length();
        GeoMatchConfig geoMatchConfig = GeoMatchConfig.getInstance(context);
        int geoHashMinValue;
        // The shortest prefix allowed depends on the request: a first GPS fix, the "mars"
        // provider, the "network" provider, or anything else each read their own configured
        // minimum. Negative values are raised to 0.
        if (isGps) {
            geoHashMinValue = geoMatchConfig.getFirstGpsGeoHashMinValue();
        } else if ("mars".equals(provider)) {
            geoHashMinValue = geoMatchConfig.getGpsGeoHashMinValue();
        } else if ("network".equals(provider)) {
            geoHashMinValue = geoMatchConfig.getNlpGeoHashMinValue();
        } else {
            geoHashMinValue = geoMatchConfig.getOtherGeoHashMinValue();
        }
        geoHashMinValue = Math.max(0, geoHashMinValue);

        // Tries prefixes from the full hash down to the minimum and stops at the first length
        // where either cache matches. For "wx4g0bm" with minimum 5 it tries lengths 7, 6 and 5. A
        // minimum of 0 reaches the empty prefix, which is skipped; a minimum longer than the hash
        // skips the loop and returns null.
        for (int i = geoHashLen; i >= geoHashMinValue; i--) {
            String subGeoHash = geoHash.substring(0, i);
            if (TextUtils.isEmpty(subGeoHash)) {
                continue;
            }
            MtLocation gearsLocation;
            MtLocation geoLocation;
            synchronized (mCacheLock) {
                gearsLocation = getValidCacheLocation(subGeoHash, i, mGearsCacheList);
                geoLocation = getValidCacheLocation(subGeoHash, i, mGeoCacheList);
            }
            // At one prefix length, the located-list result and the geocode-list result compete by
            // time through isGearsBetter.
            MtLocation target = isGearsBetter(gearsLocation, geoLocation) ? gearsLocation : geoLocation;
            if (target != null) {
                // Reports the configured minimum length, not the prefix length that actually
                // matched.
                return new CachedReGeoLocation(geoHashMinValue, provider, isGps, target);
            }
        }
        return null;
    }

    /**
     * 根据GeoHash获取缓存记录中，geohash 前缀相等的对应的记录。
     */
    private MtLocation getValidCacheLocation(String val, int geoHashLen, LinkedList<GearsInfo> cacheList) {
        if (TextUtils.isEmpty(val))
            return null;
        MtLocation rtnMtLocation = null;
        if (cacheList == null || cacheList.isEmpty()) {
            return rtnMtLocation;
        }
        int len = cacheList.size();
        // Scans tail to head without stopping, so the last assignment wins. The result is the
        // matching entry nearest the head of the list. Entries with a hash shorter than the prefix
        // are skipped.
        for (int i = len - 1; i >= 0; i--) {
            GearsInfo info = cacheList.get(i);
            if (info == null) {
                continue;
            }
            String infoHash = info.getGeoHash();
            if (TextUtils.isEmpty(infoHash)) {
                continue;
            }
            if (geoHashLen > 0 && infoHash.length() >= geoHashLen && val.equals(infoHash.substring(0, geoHashLen))) {
                rtnMtLocation = info.getLocation();
            }
        }
        return rtnMtLocation;
    }

    /**
     * Can be called again to reload. Existing containers are kept and later cleared by the load
     * callback.
     */
    public void loadDB() {
        if (mGearsCacheList == null) {
            mGearsCacheList = new LinkedList<>();
        }
        if (mGearsLocationTagsSize == null) {
            mGearsLocationTagsSize = new SparseIntArray();
        }
        if (mGeoCacheList == null) {
            mGeoCacheList = new LimitedQueue<>(LocationDbManager.geoRecordsLimit);
        }

        try {
            final LocationDbManager oldDBManager = mDBManager;
            mDBManager = new LocationDbManager(context);
            // The close of the old manager is posted before the new load. Because both run on one
            // looper in posting order, the old database is closed before initDB reads through the
            // new manager.
            if (mGearsHandler != null) {
                if (oldDBManager != null) {
                    mGearsHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            oldDBManager.closeDB();
                        }
                    });
                }
                mGearsHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        initDB();
                    }
                });
            }
        } catch (Exception e) {
            ExceptionReportUtils.reportException("GearsCache loadDB exception: ", e);
        }
    }

    /**
     * 用新到的gears记录更新缓存
     */
    public void updateCache(GearsInfo gearsInfo) {

        // Passes no database id, so a new record is always stored and no existing row is replaced
        // first.
        updateCache(gearsInfo, null);

    }

    /**
     * Get cached gears from memory.
     */
    public MtLocation getValidCachedLocation(GearsLocator.RequestRecord req) {
        // Builds a fresh option from current config on each call, with matchCount left at -1, so
        // every cached entry can be checked.
        return getValidCachedLocation(req, new DbCacheOption(context));
    }

    public MtLocation getValidCachedLocation(GearsLocator.RequestRecord req, DbCacheOption option) {
        synchronized (mCacheLock) {
            return getEnableCachedLocation(req, option);
        }
    }

    /**
     * @param gearsInfo 新到的gears记录
     */
    public void updateCache(GearsInfo gearsInfo, Long dbId) {
        // Updates that arrive before the database load finishes are dropped, not queued.
        synchronized (mCacheLock) {
            if (mGearsCacheList == null || !initDbFinish) {
                LogUtils.d("GearsCache db init exception return");
                return;
            }
            putIntoCache(gearsInfo, dbId);
        }
    }

    private void putIntoCache(GearsInfo gearsInfo, Long dbId) {
        if (gearsInfo == null || gearsInfo.getLocation() == null) {
            LogUtils.d("GearsCache cache info is null return");
            return;
        }
        LogUtils.d("GearsCache start store cache location");

        // Reverse-geocode records go into the bounded geocode queue and are always written as new
        // rows. They skip the wifi check and the per-tag accounting.
        if (gearsInfo.getGearsType() == GearsInfo.GearsType.GPS_GEO) {
            mGeoCacheList.add(gearsInfo);
            LogUtils.d("GearsCache addGeoInfo size: " + mGeoCacheList.size());
            dbId = null;
        } else {
            boolean hasValidWifiTowers = hasValidWifiTowers(gearsInfo);
            LogUtils.d("GearsCache putIntoCache  hasValidWifiTowers:" + hasValidWifiTowers);
            if (!hasValidWifiTowers) {
                LogUtils.d("GearsCache putIntoCache 不符合缓存要求");
                return;
            }

            // The location's "ctrl" extra is stored as the wifi type, which later selects how this
            // entry's wifi list is compared and filtered.
            Bundle bundle = gearsInfo.getLocation().getExtras();
            if (bundle != null) {
                gearsInfo.setWifiType(bundle.getString("ctrl"));
            }

            // Removes the entry being replaced before the size check, so replacing a record does
            // not trigger an eviction.
            checkReplaceData(dbId);

            // Below the record limit the entry is simply appended and written as a new row. At the
            // limit, refReshCacheList evicts one entry, and the evicted entry's id goes to
            // addInfo2DB with the new record.
            if (mGearsCacheList.size() < LocationDbManager.gearsRecordsLimit) {
                mGearsCacheList.add(gearsInfo);
                int tag = gearsInfo.getLocationTag();
                int count = mGearsLocationTagsSize.get(tag, 0);
                mGearsLocationTagsSize.put(tag, count + 1);

                dbId = null;
            } else {
                dbId = refReshCacheList(gearsInfo);
            }
            LogUtils.d("GearsCache addGearsInfo size: " + mGearsCacheList.size());
        }
        refreshDb(gearsInfo, dbId);
    }

    /**
     * refresh cache list and refresh db
     * 刷新缓存,比如 各个记录的最大条数限制：对于老的且不可用的常规缓存，省电缓存，新的缓存直接替换.
     */
    @Nullable
    private Long refReshCacheList(GearsInfo gearsInfo) {
        // Picks which tag loses its oldest entry. If the new entry's own tag is at or over its
        // limit, that tag loses one. Otherwise, if tag 0 is within its limit, the first tag at or
        // over its limit is chosen. In every other case tag 0 is chosen. Example with limits {0:3,
        // 1:2} and counts {0:3, 1:2}: a new tag-1 entry finds 2 >= 2 and evicts the oldest tag-1
        // entry.
        Long dbId = null;
        int tag = gearsInfo.getLocationTag();
        int cacheCount = mGearsLocationTagsSize.get(tag);
        int maxCount = LocationDbManager.dbGearsRecordTagLimits.get(tag);

        int exceedTag = 0;
        if (cacheCount >= maxCount) {//常规缓存或者省电缓存，已经超过最大值
            exceedTag = tag;
        } else if (mGearsLocationTagsSize.get(0) <= LocationDbManager.dbGearsRecordTagLimits.get(0)) {
            int cacheSize = mGearsLocationTagsSize.size();
            for (int i = 0; i < cacheSize; i++) {
                int key = mGearsLocationTagsSize.keyAt(i);
                if (mGearsLocationTagsSize.get(key) >= LocationDbManager.dbGearsRecordTagLimits.get(key)) {
                    exceedTag = key;
                    break;
                }
            }
        }
        // Iterates from the head, so the oldest entry of the chosen tag is removed. If no entry
        // has that tag, nothing is removed and the returned id stays null.
        Iterator<GearsInfo> iterator = mGearsCacheList.iterator();
        GearsInfo tempGearsInfo;
        while (iterator.hasNext()) {// 删除该tag下最早的一条记录
            tempGearsInfo = iterator.next();
            if (tempGearsInfo.getLocationTag() == exceedTag) {
                dbId = tempGearsInfo.getDbId();
                iterator.remove();
                break;
            }
        }
        // When the evicted tag differs from the new one, one count moves from the evicted tag to
        // the new tag. When they match, the net count is unchanged, so no update is needed.
        if (tag != exceedTag) {
            mGearsLocationTagsSize.put(tag, mGearsLocationTagsSize.get(tag) + 1);
            mGearsLocationTagsSize.put(exceedTag, mGearsLocationTagsSize.get(exceedTag) - 1);
        }
        mGearsCacheList.add(gearsInfo);
        return dbId;
    }


    /**
     * Runs on the handler thread and uses whichever manager is current when the task runs.
     * checkDBSize runs after every insert.
     */
    private void refreshDb(final GearsInfo gearsInfo, final Long dbId) {
        mGearsHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mDBManager != null) {
                    LogUtils.d("addInfo");
                    mDBManager.addInfo2DB(gearsInfo, dbId);
                    mDBManager.checkDBSize();
                }
            }
        });
    }

    /**
     * A null id means there is no stored row to delete, so nothing is queued.
     */
    private void removeDb(final Long dbId) {
        if (dbId == null) {
            return;
        }
        mGearsHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mDBManager != null) {
                    LogUtils.d("removeDb");
                    mDBManager.removeFromDb(dbId);
                }
            }
        });
    }

    /**
     * Queued behind any pending writes on the handler thread, so those writes run before the
     * close.
     */
    public void closeDB() {
        mGearsHandler.post(new Runnable() {

            @Override
            public void run() {

                if (mDBManager != null) {
                    mDBManager.closeDB();
                }
            }
        });
    }

    /**
     * Tunes wifi matching. matchCount limits how many of the newest entries are checked, and any
     * value of 0 or below means all of them. The other fields are passed to the wifi filtering and
     * similarity checks.
     */
    public static class DbCacheOption {
        public int matchCount = -1;
        public int minWifiNum = 3;
        public int minSimilarityNum = 10;
        public float mWifiSimilarityMinRatio = 0.5f;
        public long wifiFilterAge = 30*60;

        /**
         * Reads every field except matchCount from current configuration, replacing the defaults
         * above; matchCount stays -1.
         */
        public DbCacheOption(Context context) {
            minWifiNum = DbSimilarityConfig.getInstance(context).getMinWifiNum();
            minSimilarityNum = DbSimilarityConfig.getInstance(context).getMinSimilarityNum();
            mWifiSimilarityMinRatio = DbSimilarityConfig.getInstance(context).getWifiSimilarityMinRatio();
            wifiFilterAge = WifiInfoProvider.getSingleton(context).getSubWifiAgeConfig();
        }

        public DbCacheOption(int matchCount, int minWifiNum, int minSimilarityNum, float mWifiSimilarityMinRatio,
                             long wifiFilterAge) {
            this.matchCount = matchCount;
            this.minWifiNum = minWifiNum;
            this.minSimilarityNum = minSimilarityNum;
            this.mWifiSimilarityMinRatio = mWifiSimilarityMinRatio;
            this.wifiFilterAge = wifiFilterAge;
        }
    }

    /**
     * Lets callers tell an empty cache apart from one whose database load is still pending.
     */
    public boolean isInitDbFinish() {
        return initDbFinish;
    }
}
