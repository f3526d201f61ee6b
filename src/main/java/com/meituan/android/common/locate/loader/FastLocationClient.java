/*
 * Gives a location request an early "fast" result from the shared FastLocationManager cache, ahead
 * of the regular result. onStartLoader resets the once-per-request flag, registers this object as
 * a listener and schedules a timeout that reads the cache. Both the listener callback and the
 * timeout read lead to deliverFastLocation, which can add a reverse-geocoded address before
 * sendOut hands the location to the loader, at most once per start. Along the way, each step
 * writes diagnostic keys into the shared fastData map, and report uploads that map together with
 * the final point.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.FastLocationManager;
import com.meituan.android.common.locate.geo.GeoRequester;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.POI;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.platform.logs.LogPointCloud;
import com.meituan.android.common.locate.reporter.FastLocationConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速链路管理
 * 控制快速链路的开启与关闭
 */
public class FastLocationClient implements FastLocationManager.FastLocationCallBack {
    // 控制快速链路的开启与关闭
    private final boolean isOpenFastLocation;
    // 快速链路定位结果是否需要逆地址信息
    private final boolean isNeedAddress;
    // 是否提前获取缓存
    private final boolean isAdvanceGetCache;
    private final Context mContext;
    // 业务名称
    private final String mBizName;
    // 隐私token
    private final String mPrivacyToken;
    // 定位超时时长
    private final long locationTimeout;
    // 请求工作线程
    private final Handler mDispatchWorker;
    // 主线程
    private final Handler mainThreadHandler;
    /**
     * Supplies the business id, token, timeout and address need, and decides whether sendOut asks
     * the loader to filter the result.
     */
    private final LocationStrategy mAdopter;
    /**
     * Receives the fast result through onOutLocation.
     */
    private final MtLocationLoader locationLoader;
    // 每次定位开始时快速链路排除重复使用首次的快速回呼结果
    private volatile boolean isNoFirstOut;
    // 上报使用，是否已经启动过
    private static boolean isHotStart = false;
    // 收集上报数据
    private final Map<String, String> fastData = new HashMap<>();
    // 记录开始时间
    private long startLoadingTime;

    /**
     * Reads the request settings from the loader's strategy once. A strategy that forces fast
     * location on takes precedence; otherwise remote config decides, keyed by the privacy token
     * or, when the token is empty, by the business name. When the feature is open and advance
     * caching is set, the cache is warmed here instead of on each start.
     */
    public FastLocationClient(Context context, MtLocationLoader locationLoader, Handler handler, Handler mainThreadHandler) {
        mContext = context;
        this.locationLoader = locationLoader;
        mAdopter = locationLoader.getAdopter();
        mBizName = mAdopter.getBusinessId();
        mPrivacyToken = mAdopter.getPrivacyToken();
        locationTimeout = mAdopter.getLocationTimeout();
        mDispatchWorker = handler;
        this.mainThreadHandler = mainThreadHandler;
        isNeedAddress = mAdopter.isNeedAddress();
        // 优先获取外部定制策略
        if (mAdopter.isOpenFastLocation()) {
            isOpenFastLocation = mAdopter.isOpenFastLocation();
            LocateLogUtil.log2Logan("强制开启快速定位");
        } else {
            // 以外部token作为优先，否则使用业务名
            String token = TextUtils.isEmpty(mPrivacyToken) ? mBizName : mPrivacyToken;
            isOpenFastLocation = FastLocationConfig.getInstance(mContext).isOpenFastLocation(token);
        }
        isAdvanceGetCache = FastLocationConfig.getInstance(mContext).isAdvanceGetCache();
        if (isOpenFastLocation && isAdvanceGetCache) {
            FastLocationManager.getInstance().initLocationCache();
        }
    }

    /**
     * A location that already carries an address goes straight out. Otherwise an extras Bundle is
     * ensured, since the geocoder call receives it. Geocoding runs only when the strategy asks for
     * an address or config forces it, and its elapsed time and returned code are recorded.
     */
    private void deliverFastLocation(MtLocation fastLocation) {
        if (fastLocation.getMtAddress() != null) {
            fastData.put("is_no_need_geo", String.valueOf(true));
            sendOut(fastLocation);
        } else {

            Bundle bundle = fastLocation.getExtras();
            if (bundle == null) {
                fastLocation.setExtras(new Bundle());
                bundle = fastLocation.getExtras();
            }

            // This records only the strategy's flag, not the config override checked next.
            fastData.put("isForceGeo", String.valueOf(isNeedAddress));
            if (isNeedAddress || FastLocationConfig.getInstance(mContext).isForceReGeo()) {
                // 定位点需要逆地址解析
                long geoStart = SystemClock.elapsedRealtime();
                int geoInt = GeoRequester.getInstance().checkAndGetReGeoLocation(fastLocation, bundle, mContext, false);
                long geoEnd = SystemClock.elapsedRealtime();
                fastData.put("geo_time_consuming", String.valueOf(geoEnd - geoStart));
                fastData.put("geo_error_type", String.valueOf(geoInt));
            }
            sendOut(fastLocation);
        }
    }

    /**
     * Without advance caching, the previous run's diagnostics are cleared and the cache is
     * initialised on every start. The delay is measured from the loader start: with a 500 ms fast
     * timeout, a start at t=1000 and now at t=1200, the delay is 300 ms. Once that point has
     * passed, the delay is zero or negative and postRunnable puts the task at the front of the
     * queue.
     */
    private void fastLocationResult() {
        if (isOpenFastLocation) {
            if (!isAdvanceGetCache) {
                fastData.clear();
                FastLocationManager.getInstance().initLocationCache();
            }
            Runnable timeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    fastData.put("is_fast_time_out", String.valueOf(true));
                    // The timeout path records "isLoader" as false.
                    getFastLocation(false);
                }
            };
            final long delayTime = FastLocationConfig.getInstance(mContext).getFastTimeOut() + startLoadingTime - System.currentTimeMillis();
            fastData.put("delayTime", String.valueOf(delayTime));
            postRunnable(timeOutRunnable, delayTime);
        }
    }

    /**
     * Builds a JSON summary for reporting and returns null for a null location. If a JSONException
     * occurs, the partly filled object is still returned. Only the first POI and the first AOI are
     * recorded.
     */
    private String getLocationString(MtLocation location, long outTime, long start_ts) {
        if (location == null) {
            return null;
        }
        JSONObject locationMsg = new JSONObject();
        try {
            locationMsg.put("latitude", location.getLatitude());
            locationMsg.put("longitude", location.getLongitude());
            locationMsg.put("acc", location.getAccuracy());
            locationMsg.put("provider", location.getProvider());
            // "from" is written only when extras exist.
            if (location.getExtras() != null) {
                locationMsg.put("from", location.getFrom());
            }
            locationMsg.put("get_time", location.getTime());
            locationMsg.put("outTime", outTime);
            locationMsg.put("start_ts", start_ts);
            MTAddress mtAddress = location.getMtAddress();
            if (mtAddress != null) {
                locationMsg.put("getDetail", mtAddress.getDetail());
            }

            List<POI> poiList = location.getPoiList();
            if (poiList != null && !poiList.isEmpty()) {
                POI poi = poiList.get(0);
                if (poi != null) {
                    locationMsg.put("poiId", String.valueOf(poi.getId()));
                    locationMsg.put("weight", String.valueOf(poi.getWeight()));
                    locationMsg.put("buildingId", poi.getBuildingId());
                    locationMsg.put("aoiId", poi.getPId());
                }
            }

            List<AOI> aoiList = location.getAoiList();
            if (aoiList != null && !aoiList.isEmpty()) {
                AOI aoi = aoiList.get(0);
                if (aoi != null) {
                    locationMsg.put("rgcAoiId", String.valueOf(aoi.getId()));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationMsg.toString();
    }

    /**
     * A positive delay uses postDelayed, and zero or a negative delay posts at the front of the
     * queue. The worker is preferred. The main thread is used when there is no worker, when
     * posting returns false, or when the thread check or the post throws. If the worker thread is
     * not alive, the runnable is only logged and never posted.
     */
    private void postRunnable(Runnable runnable, long delay) {
        if (delay > 0) {
            if (mDispatchWorker != null) {
                try {
                    if (mDispatchWorker.getLooper().getThread().isAlive()) {
                        if (!mDispatchWorker.postDelayed(runnable, delay)) {
                            mainThreadHandler.postDelayed(runnable, delay);
                        }
                    } else {
                        LocateLogUtil.log2Logan("mDispatchWorker dead", 1);
                    }
                } catch (Exception e) {
                    mainThreadHandler.postDelayed(runnable, delay);
                }
            } else {
                mainThreadHandler.postDelayed(runnable, delay);
            }
        } else {
            if (mDispatchWorker != null) {
                try {
                    if (mDispatchWorker.getLooper().getThread().isAlive()) {
                        if (!mDispatchWorker.postAtFrontOfQueue(runnable)) {
                            mainThreadHandler.postAtFrontOfQueue(runnable);
                        }
                    } else {
                        LocateLogUtil.log2Logan("mDispatchWorker dead", 1);
                    }
                } catch (Exception e) {
                    mainThreadHandler.postAtFrontOfQueue(runnable);
                }
            } else {
                mainThreadHandler.postAtFrontOfQueue(runnable);
            }
        }
    }

    // 下发快速定位结果，每次定位仅下发一次
    private void sendOut(MtLocation location) {
        // This volatile flag is the only guard, so the first caller in each start wins and later
        // calls return without delivering.
        if (isNoFirstOut) {
            return;
        }
        isNoFirstOut = true;
        // Scene 1 marks a fast result, and report uses it to file the point under "fastLocation".
        location.setLocationScene(1);
        // When config disables sending, the location is still marked as used, so neither path
        // delivers it for this start.
        if (FastLocationConfig.getInstance(mContext).isSendOut()) {
            // 对于Instant强制发送出去，不做使用者需求过滤
            locationLoader.onOutLocation(location, !(mAdopter instanceof Instant));
        }
    }

    // Loader获取快速定位信息
    public MtLocation getFastLocation(boolean isTimeOut) {
        // Returns null when the feature is closed or a result already went out, when the cache
        // read throws (error "3"), or when it has no fix (error "5"). Otherwise it stops
        // listening, delivers the location and returns it.
        if (!isOpenFastLocation || isNoFirstOut) {
            return null;
        }
        // Clears codes left by an earlier attempt, so the report reflects only this one.
        fastData.remove("error");
        fastData.remove("isLoader");
        MtLocation mtLocation;
        try {
            mtLocation = FastLocationManager.getInstance().getFastLocation(fastData);
        } catch (Exception e) {
            fastData.put("error", "3");
            return null;
        }

        if (mtLocation == null) {
            fastData.put("error", "5");
            return null;
        }
        // 该方法最终为true
        fastData.put("is_time_out", String.valueOf(true));
        fastData.put("isLoader", String.valueOf(isTimeOut));
        FastLocationManager.getInstance().unregisterListener(this);
        deliverFastLocation(mtLocation);
        return mtLocation;
    }

    @Override
    public void onFastCallback(final MtLocation result, Map<String, String> pointCloudData) {
        if (result == null) {
            return;
        }
        // Point-cloud data is copied on the caller's thread and merged with delivery on the worker.
        final Map<String, String> cloudData = new HashMap<>(pointCloudData);
        postRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        fastData.putAll(cloudData);
                        if (isNoFirstOut) {
                            return;
                        }
                        fastData.remove("error");
                        fastData.remove("isLoader");
                        MtLocation mtLocation;
                        try {
                            // 复制回呼结果后再下发
                            mtLocation = new MtLocation(result);
                        } catch (Exception e) {
                            fastData.put("error", "3");
                            return;
                        }
                        deliverFastLocation(mtLocation);
                    }
                }, 0);
        FastLocationManager.getInstance().unregisterListener(this);
    }

    /**
     * Call at the start of each request. The flag is reset even when the feature is closed;
     * getFastLocation then returns null anyway.
     */
    public void onStartLoader(long startLoadingTime) {
        this.startLoadingTime = startLoadingTime;
        isNoFirstOut = false;
        if (!isOpenFastLocation) {
            return;
        }
        FastLocationManager.getInstance().registerListener(this, startLoadingTime);
        fastLocationResult();
    }

    /**
     * isHotStart is static, so the first report in the process records false and every later one
     * records true. The map is not cleared here; its keys carry over into the next start unless
     * advance caching is off, in which case fastLocationResult clears them.
     */
    public void report(MtLocation locatePoint, long outTime, long start_ts) {
        if (!isOpenFastLocation) {
            return;
        }
        fastData.put("isHotStart", String.valueOf(isHotStart));
        isHotStart = true;
        if (locatePoint.getLocationScene() != 1) {
            fastData.put("location", getLocationString(locatePoint, outTime, start_ts));
        } else {
            fastData.put("fastLocation", getLocationString(locatePoint, outTime, start_ts));
        }
        fastData.put("biz_name", mBizName);
        fastData.put("privacy_token", mPrivacyToken);
        // With no strategy, the decision id is reported as an empty string.
        String decisionId = mAdopter != null ? mAdopter.getDecisionId() : "";
        fastData.put("decisionId", decisionId);
        LogPointCloud.reportFatsPoint(fastData);
    }

    public boolean isOpenFastLocation() {
        return isOpenFastLocation;
    }

    /**
     * Only unregisters the listener; a timeout task that is already posted still runs.
     */
    public void onStopLoader() {
        FastLocationManager.getInstance().unregisterListener(this);
    }
}
