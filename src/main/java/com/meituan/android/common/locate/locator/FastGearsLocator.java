/*
 * Runs one fast network-location attempt each time start() is called while idle. A background task
 * snapshots the current Wi-Fi data, plus cell data when the config asks for it, and first tries a
 * matching location from the local Gears cache. On a miss it builds a JSON request and sends it
 * through a fresh GearsController. Whatever comes back, including null, is passed to
 * FastLocationManager on completion, and only then is the running flag cleared so the next start()
 * can launch another task.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.locate.GearsLocationState;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.fusionlocation.FastLocationManager;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.protocal.Extra;
import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.provider.FingerprintAgeController;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.repo.request.GearsRequestBody;
import com.meituan.android.common.locate.repo.response.GearsResponseBody;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.SimpleAsyncTask;
import com.meituan.android.common.locate.util.WifiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FastGearsLocator {
    private final GearsResponseBody responseBody;
    private final MtLocation defaultLocation;
    /**
     * True from start() until the task's onPostExecute calls stop(); while it is true, further
     * start() calls return without posting.
     */
    private volatile AtomicBoolean isRunning = new AtomicBoolean(false);
    private final GearsCache mCache;
    /**
     * Thresholds are read once from FastLocationConfig at construction: match count, minimum Wi-Fi
     * count, similarity count and ratio, and Wi-Fi filter age. The same option is used both for
     * the cache lookup and for adding Wi-Fi info to the request.
     */
    private final GearsCache.DbCacheOption dbCacheOption;
    private GearsController gearsController;
    private Context mContext;
    /**
     * The same map instance is passed to GearsController.requestLocation on every request.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * These are wall-clock millisecond timestamps stored as strings, written by the task as it
     * reaches each stage; they start empty.
     */
    private String getRequestRecordTime = "";
    private String postStartTime = "";
    private String getValidCachedTime = "";

    public FastGearsLocator(Context context) {
        defaultLocation = getDefaultLocation();
        mCache = GearsCache.getInstance(context);
        mContext = context;
        responseBody = new GearsResponseBody();
        dbCacheOption = new GearsCache.DbCacheOption(
                FastLocationConfig.getInstance(context).getDbMatchCount(),
                FastLocationConfig.getInstance(context).getMinWifiNum(),
                FastLocationConfig.getInstance(context).getMinSimilarityNum(),
                FastLocationConfig.getInstance(context).getMinSimilarityRatio(),
                FastLocationConfig.getInstance(context).getWifiFilterAge());
    }

    /**
     * Builds the fallback location handed to each GearsController: an MtLocation with an empty
     * provider whose extras carry step 1 and type 1. If filling the bundle throws, the error is
     * logged and the location is returned without those extras.
     */
    private MtLocation getDefaultLocation() {
        MtLocation defaultLocation = new MtLocation("");
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("step", 1);
            bundle.putInt("type", 1);
            defaultLocation.setExtras(bundle);
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
        LocateLogUtil.log2Logan(" GearsLocatorV3::getDefaultLocation ", 3);
        return defaultLocation;
    }

    /**
     * Snapshots the current radio environment into a new RequestRecord. Each source is read in its
     * own try block, so one failure leaves only that field at its default and the rest are still
     * filled. Wi-Fi connection state, cells, mccmnc and cell ID are read only when isNeedCell is
     * true.
     */
    private GearsLocator.RequestRecord getRequestRecord(ConcurrentHashMap<String, String> requestMap) {
        GearsLocator.RequestRecord requestRecord = new GearsLocator.RequestRecord();
        try {
            requestRecord.sortedWifiScanResult = WifiInfoProvider.getSingleton(mContext).getCacheSortedResult(requestMap);
        } catch (Throwable t) {
            LocateLogUtil.log2Logan(" GearsLocatorV3:: Throwable t = " + t.getMessage(), 3);
            LogUtils.log(t);
        }
        try {
            requestRecord.wifiID = WifiInfoProvider.getSingleton(mContext).getWifiID();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            requestRecord.connectedWifis = WifiInfoProvider.getSingleton(mContext).getConnectedWifiInfo();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        if (FastLocationConfig.getInstance(mContext).isNeedCell()) {
            try {
                requestRecord.isWifiConnected = WifiUtils.wifiConnected(mContext);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            try {
                requestRecord.cellInfos = CellInfoProvider.getSingleton(mContext).getCacheCells();
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            try {
                requestRecord.mccmnc = CellInfoProvider.getSingleton(mContext).getMccMnc();
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            try {
                requestRecord.cellID = CellInfoProvider.getSingleton(mContext).getCellID();
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }
        return requestRecord;
    }

    /**
     * One locate cycle. record is assigned in doInBackground and then read by addLocateParams, so
     * the record must be gathered before the parameters are built.
     */
    private class GearsPostTask extends SimpleAsyncTask<Void, Void, MtLocation> {
        public GearsLocator.RequestRecord record;
        public ConcurrentHashMap<String, String> requestMap = new ConcurrentHashMap<>();

        /**
         * Fills the request JSON in order: device info, Wi-Fi info filtered with dbCacheOption,
         * cell info when enabled, an extras object flagging the new fast-gears strategy, then
         * response supplement fields. A failure while serializing Extra only drops the "extras"
         * key and does not abort the request.
         */
        private void addLocateParams(JSONObject holder) {
            GearsRequestBody.addDeviceInfoForLocate(holder);
            WifiInfoProvider.getSingleton(mContext).addWifiInfoForLocate(holder, record, dbCacheOption);
            if (FastLocationConfig.getInstance(mContext).isNeedCell()) {
                CellInfoProvider.getSingleton(mContext).addCellInfoForLocate(holder, record);
            }
            //标识是否是新的网络定位
            try {
                final Extra extra = new Extra();
                extra.isNewStrategy = true;
                extra.isFastGears = true;
                holder.put("extras", extra.toJson());
            } catch (Exception e) {
                // 不记录livelog
            }
            GearsRequestBody.addResponseSupplement(holder);
        }

        @Override
        public MtLocation doInBackground(Void... params) {
            // Each run starts with an empty requestMap before it is handed to getRequestRecord.
            requestMap.clear();
            //platform.time
            final String platformTime = String.valueOf(System.currentTimeMillis());

            getRequestRecordTime = String.valueOf(System.currentTimeMillis());
            record = getRequestRecord(requestMap);
            //获得指纹的年龄
            FingerprintAgeController.getInstance().getWifiRefreshTime(record.getSortedWifiScanResult());
            MtLocation cachedLocation = null;
            getValidCachedTime = String.valueOf(System.currentTimeMillis());
            // A cache hit with valid coordinates ends the run early: no connectivity check, no
            // request building and no network post.
            if (LocationUtils.isValidLatLon((cachedLocation = mCache.getValidCachedLocation(record, dbCacheOption)))) {
                return cachedLocation;
            }
            postStartTime = String.valueOf(System.currentTimeMillis());
            // Without connectivity the task returns null, and onPostExecute still forwards that
            // null to FastLocationManager and clears the running flag.
            if (!LocationUtils.isNetworkConnected(mContext)) {
                LocateLogUtil.log2Logan(" FastGearsLocatorV3::network is not connected", 3);
                return null;
            }
            JSONObject holder = new JSONObject();
            try {
                addLocateParams(holder);
            } catch (Throwable e) {
                LogUtils.log(GearsPostTask.class, e);
                LocationUtils.addLocErrorInfo("get parameters exception: " + e.getMessage());
                LocateLogUtil.log2Logan(" isAutoLocate but have no track points throwable e=" + e.getMessage(), 3);
                return null;
            }
            // A post needs at least one of wifi_towers or cell_towers in the holder. Otherwise the
            // holder is recorded for diagnostics and the task returns null.
            if (!checkHolderHasSignal(holder)) {
                LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                LocationUtils.addLocErrorInfo("no radioInfo and wifiInfo");
                LocationUtils.recordHolderHasSignal(holder);
                LocateLogUtil.log2Logan(" no radioInfo and wifiInfo ", 3);
                return null;
            }
            GearsLocationState.setState(GearsLocationState.State.NETWORK_POST);
            // A new controller is built for every request and replaces the one kept in the field.
            gearsController = new GearsController(mContext, responseBody, defaultLocation);
            return gearsController.requestLocation(holder, map, platformTime);
        }

        @Override
        public void onPostExecute(MtLocation location) {
            // stop() runs only after the result has been delivered, so start() cannot launch an
            // overlapping task before this notification.
            FastLocationManager.getInstance().notifyLocation(location, 5);
            stop();
        }
    }

    private void post() {
        // Each post creates a fresh task, so per-run state such as record and requestMap is never
        // carried over between runs.
        new GearsPostTask().executeUrgently();
    }

    private void stop() {
        if (!isRunning.get()) {
            return;
        }
        isRunning.set(false);
    }

    public void start() {
        if (isRunning.get()) {
            return;
        }
        isRunning.set(true);
        post();
    }

    /**
     * A null holder counts as having no signal.
     */
    private boolean checkHolderHasSignal(final JSONObject holder) {
        if (holder == null) {
            return false;
        }
        return holder.has("wifi_towers") || holder.has("cell_towers");
    }

}
