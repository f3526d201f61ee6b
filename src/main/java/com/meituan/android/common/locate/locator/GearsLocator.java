package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.cache.SystemLocationCache;
import com.meituan.android.common.locate.model.GearsInfo;
import com.meituan.android.common.locate.model.Geohash;
import com.meituan.android.common.locate.model.MTCellInfo;
import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.repo.response.GearsResponseBody;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.WifiUtils;
import com.meituan.android.common.locate.wifi.MtScanResultInfo;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Gears (wifi and cell) source. Each start or forced request runs a locate task; a task
 * answers first from the cached network fix (CacheNotifyTask) and hands its result to the
 * master locator. A request record holds the wifi and cells a request is made of; a fix got
 * from the Gears server goes into the Gears cache with the record it answered.
 */
public class GearsLocator extends AbstractLocator {
    /** onStart: a locate task was started. */
    public static final int STATE_STARTED = 1;

    private static volatile GearsLocator sInstance;
    /** Set when the next request is the first after a cache answer (so the server knows). */
    public static volatile boolean is2FirstRequest;
    public final Context context;
    public final GearsResponseBody responseBody = new GearsResponseBody();
    /** The location a failed request answers with: no point, tagged as a Gears fix. */
    public final MtLocation defaultLocation = new MtLocation("");
    /** When each step of the current request happened, for the server's timing report. */
    public final Map<String, String> timeMap = new ConcurrentHashMap<>();

    /** The wifi and cells of one request. */
    public static class RequestRecord {
        public MtScanResultInfo sortedWifiScanResult;
        public String wifiID;
        public WifiInfo connectedWifis;
        public boolean isWifiConnected;
        public List<MTCellInfo> cellInfos;
        public String[] mccmnc;
        public String cellID;
        private long dbIdFromCache = -1;

        public MtScanResultInfo getSortedWifiScanResult() {
            return sortedWifiScanResult;
        }

        public WifiInfo getConnectedWifis() {
            return connectedWifis;
        }

        public List<MTCellInfo> getCellInfos() {
            return cellInfos;
        }

        public String[] getMccmnc() {
            return mccmnc;
        }

        public long getDbIdFromCache() {
            return dbIdFromCache;
        }

        public void setDbIdFromCache(long dbIdFromCache) {
            this.dbIdFromCache = dbIdFromCache;
        }
    }

    /** A record of what the device sees now. */
    public static RequestRecord getRequestRecord(Context context) {
        RequestRecord record = new RequestRecord();
        WifiInfoProvider wifi = WifiInfoProvider.getSingleton(context);
        record.sortedWifiScanResult = wifi.getCacheSortedResult();
        record.wifiID = wifi.getWifiID();
        record.connectedWifis = wifi.getConnectedWifiInfo();
        record.isWifiConnected = WifiUtils.wifiConnected(context);
        CellInfoProvider cell = CellInfoProvider.getSingleton(context);
        record.cellInfos = cell.getCacheCells();
        record.mccmnc = cell.getMccMnc();
        record.cellID = cell.getCellID();
        return record;
    }

    /** Whether a request body holds wifi or cells, without which the server can't locate. */
    public boolean checkHolderHasSignal(JSONObject holder) {
        return holder != null && (holder.has("wifi_towers") || holder.has("cell_towers"));
    }

    public String getLocationString(MtLocation location) {
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude() + "," + location.getAccuracy();
    }

    /** Keeps a server fix in the Gears cache with the wifi it answered. */
    public void updateCache(MtLocation location, RequestRecord record) {
        GearsInfo info = new GearsInfo();
        info.setLocation(location);
        if (record != null && record.sortedWifiScanResult != null) {
            info.setWifi(record.sortedWifiScanResult.getScanResults());
        }
        info.setGeoHash(Geohash.from(location.getLatitude(), location.getLongitude()).toBase32String());
        info.setLocationTag(LocationUtils.getLocationTag(location));
        GearsCache.getInstance(context).updateCache(info);
    }

    /** One locate request of this source; its result is delivered once. */
    public static class LocatorTask {
        public final GearsLocator locator;
        public final String requestId = String.valueOf(System.currentTimeMillis());
        public final Map<String, String> reportData = new ConcurrentHashMap<>();
        public RequestRecord requestRecord;
        public GearsController controller;
        private boolean delivered;

        public LocatorTask(GearsLocator locator) {
            this.locator = locator;
        }

        /** Fills a request body with this task's record: its wifi and cells. */
        public void addParams(JSONObject holder) throws JSONException {
            if (requestRecord == null) {
                requestRecord = getRequestRecord(locator.context);
            }
            WifiInfoProvider.getSingleton(locator.context).addWifiInfoForLocate(holder, requestRecord);
            CellInfoProvider.getSingleton(locator.context).addCellInfoForLocate(holder, requestRecord);
            holder.put("request_id", requestId);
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
            mLastGearsLocation = location;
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
