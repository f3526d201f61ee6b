/*
 * Resolves address details for a location by trying, in order, a geohash-keyed DB cache, an
 * in-memory copy of the last result and a network request, then falling back to the Android
 * Geocoder when the outcome so far counts as failed. checkAndGetReGeoLocation drives that chain,
 * records the numeric outcome and its duration in the caller's Bundle under geotype and geotime,
 * and returns the same number. The singleton holds mutable state in mtLocationInfo, which the
 * memory-cache check reads and the chain replaces after most successes. The system fallback can
 * run under a timeout, using GeoCoderRunnable on its own thread with a one-count latch.
 */
package com.meituan.android.common.locate.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.ble.BleScanManager;
import com.meituan.android.common.locate.cache.GearsCache;
import com.meituan.android.common.locate.controller.LocatePointController;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.locator.SystemLocator;
import com.meituan.android.common.locate.model.GearsInfo;
import com.meituan.android.common.locate.model.GeoCoderInfo;
import com.meituan.android.common.locate.model.Geohash;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.platform.logs.LogGpsAndGearsPoint;
import com.meituan.android.common.locate.platform.logs.OfflineReGeoReporter;
import com.meituan.android.common.locate.protocal.Extra;
import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.LightSensorProvider;
import com.meituan.android.common.locate.provider.PressureSensorProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.GearsDataFetcher;
import com.meituan.android.common.locate.repo.request.GearsRequestBody;
import com.meituan.android.common.locate.repo.response.GearsResponseBody;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.GeoCoderConfig;
import com.meituan.android.common.locate.reporter.GeoMatchConfig;
import com.meituan.android.common.locate.reporter.OverseaConfig;
import com.meituan.android.common.locate.reporter.WifiConfig;
import com.meituan.android.common.locate.strategy.ReGeoInfoStrategy;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;
import com.sankuai.meituan.mapfoundation.starship.Starship;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoRequester {

    private static final String TAG = "GeoRequester ";

    /**
     * Last stored result with the wall-clock time it was saved; isCacheValid measures new fixes
     * against it, and checkAndGetReGeoLocation replaces it.
     */
    private MtLocationInfo mtLocationInfo;

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile GeoRequester instance;

    public static GeoRequester getInstance() {
        if (instance == null) {
            // The lock is taken on SystemLocator.class, so it is shared with any other code that
            // synchronizes on that class.
            synchronized (SystemLocator.class) {
                if (instance == null) {
                    instance = new GeoRequester();
                }
            }
        }
        return instance;
    }

    private GeoRequester() {

    }

    /**
     * Tells whether a geotype code means no address was obtained. Codes 1, 3, 4 and 5 count as
     * success in both modes, and 2 counts as success only when isSystemGeoFail is false. Every
     * other value, such as 0, -1, 301 or 302, is a failure. Example: isGeoFail(2, true) is true,
     * while isGeoFail(2, false) is false.
     */
    public boolean isGeoFail(int type, boolean isSystemGeoFail) {

        if (isSystemGeoFail) {
            return type != 1 && type != 3 && type != 4 && type != 5;
        } else {
            return type != 1 && type != 2 && type != 3 && type != 4 && type != 5;
        }
    }

    /**
     * Fetches address data over the network and returns a geotype code. On the older path this is
     * whatever GeoRequestImpl returns. Otherwise it is 3 on success, 301 when the request body
     * lacks a location and 302 for any other failure. The newer path writes its results into
     * location itself and never uses geoExtra. Successful results of either path are stored in
     * GearsCache as GPS_GEO entries keyed by geohash, which the DB-cache lookup in
     * checkAndGetReGeoLocation can later find.
     */
    final int requestGeoWithNet(MtLocation location, Bundle geoExtra) {
        // 老版本逆地理
        if (!OverseaConfig.getInstance(ContextProvider.getContext()).isReGeoUseV3()) {
            int geoType = GeoRequestImpl.getInstance().requestGeoInfo(geoExtra, location);
            // Only code 5 from the older path is cached, using a copy that carries geoExtra as its
            // extras, so the caller's location is left unchanged.
            if (geoType == 5) {
                Context context = ContextProvider.getContext();
                if (context != null) {
                    MtLocation newLocation = new MtLocation(location);
                    newLocation.setExtras(geoExtra);
                    GearsInfo gpsInfo = new GearsInfo();
                    gpsInfo.setGearsType(GearsInfo.GearsType.GPS_GEO);
                    gpsInfo.setLocation(newLocation);
                    gpsInfo.setGeoHash(Geohash.from(newLocation.getLatitude(), newLocation.getLongitude()).toBase32String());
                    //设置feature
                    gpsInfo.setLocationTag(LocationUtils.getLocationTag(location));
                    GearsCache.getInstance(context).updateCache(gpsInfo);
                }
            }
            return geoType;
        }
        // 新版本逆地理
        JSONObject jsonObj = new JSONObject();
        GearsRequestBody.addLocationInfoForLocate(jsonObj, location);
        GearsRequestBody.addResponseSupplement(jsonObj);
        // Without a location key there is nothing to reverse-geocode, so no request is sent and
        // 301 is returned.
        if (!jsonObj.has("location")) {
            LocateLogUtil.log2Logan(TAG + " 逆地理请求经纬度缺失");
            return 301;
        }
        // The result stays 302 unless a well-formed 200 response with data is parsed below.
        int geoType = 302;

        // Fingerprints default to on when there are no shared preferences or the key is unset.
        SharedPreferences pref = ConfigCenter.getSharePreference();
        boolean addFingerPrint = true;
        if (pref != null) {
            addFingerPrint = pref.getBoolean("geo_post_fingerprint", true);
        }
        LocateLogUtil.log2Logan("GearsLocatorV3: reGeo post with fingerprints = " + addFingerPrint, 1);
        if (addFingerPrint) {
            addFingerPrints(jsonObj);
        }

        // The current time in milliseconds serves as the request id; on success it is also saved
        // in the location's extras, so the cached entry carries it.
        String reqId = String.valueOf(System.currentTimeMillis());
        String geoRspStr = "";

        try {
            Starship.Response<String> response = GearsDataFetcher.requestLocViaFoundationReqSync(jsonObj, reqId);
            // The body and trace id are read only when both the response and the location are
            // non-null. Otherwise geoRspStr stays empty and the result remains 302. Any exception
            // from the fetch is only logged.
            if (response != null && location != null) {
                geoRspStr = response.body();
                Map<String, Object> headers = response.headers();
                if (headers != null && headers.get("M-TraceId") != null) {
                    location.setTraceId(String.valueOf(headers.get("M-TraceId")));
                }
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "requestGeoWithNet exception: " + Log.getStackTraceString(e));
        }

        try {
            // Parsing runs only on a non-empty body. A missing or non-200 code (optInt falls back
            // to -1) or absent data gives 302, and malformed JSON is logged and also leaves 302.
            if (!TextUtils.isEmpty(geoRspStr)) {
                JSONObject jsonObject = new JSONObject(geoRspStr);
                int code = jsonObject.optInt("code", -1);
                if (code == 200 && jsonObject.has("data")) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    GearsResponseBody.parseGeoInfos(location, dataObj);
                    Context context = ContextProvider.getContext();
                    Bundle bundle = location.getExtras();
                    // Extras may be null after parsing, so a fresh Bundle is created before reqId
                    // is stored.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("reqId", reqId);
                    location.setExtras(bundle);
                    geoType = 3;
                    // Unlike the older path, the location itself, not a copy, goes into the cache,
                    // after reqId has been added to its extras.
                    if (context != null) {
                        GearsInfo gpsInfo = new GearsInfo();
                        gpsInfo.setGearsType(GearsInfo.GearsType.GPS_GEO);
                        gpsInfo.setLocation(location);
                        gpsInfo.setGeoHash(Geohash.from(location.getLatitude(), location.getLongitude()).toBase32String());
                        gpsInfo.setLocationTag(LocationUtils.getLocationTag(location));
                        GearsCache.getInstance(context).updateCache(gpsInfo);
                    }
                } else {
                    geoType = 302;
                }
            }
        } catch (JSONException e) {
            LocateLogUtil.log2Logan(TAG + "requestGeoWithNet parse exception: " + Log.getStackTraceString(e));
        }
        return geoType;
    }

    /**
     * Appends device-side signals to the request: recent points, device info, light and pressure
     * readings, Wi-Fi, cell and BLE beacon data. One RequestRecord is fetched up front and handed
     * to both the Wi-Fi and the cell provider.
     */
    private void addFingerPrints(JSONObject jsonObj) {
        Context context = ContextProvider.getContext();

        LocatePointController.getInstance().addLastPointsForLocate(jsonObj, true);

        GearsLocator.RequestRecord req = GearsLocator.getRequestRecord(context);

        GearsRequestBody.addDeviceInfoForLocate(jsonObj);

        // 采集光状态
        LightSensorProvider.getSingleton(context).addLightForLocate(jsonObj);
        // 采集压强状态
        PressureSensorProvider.getSingleton(context).addPressureForLocate(jsonObj);

        WifiInfoProvider.getSingleton(context).addWifiInfoForLocate(jsonObj, req);

        CellInfoProvider.getSingleton(context).addCellInfoForLocate(jsonObj, req);

        // A failure while adding beacons is logged and keeps every field already added.
        try {
            Extra extra = new Extra();
            extra.isNewStrategy = WifiConfig.getInstance(context).isNewWifiStrategy();
            jsonObj.put("beacons", BleScanManager.getInstance().getBeaconJsonArray(BleScanManager.BleSource.POST));
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * Convenience overload that passes a null context and isGPS false. The memory cache is
     * therefore eligible and the first-GPS recoup never runs, and the returned code is dropped, so
     * the caller reads it from bundle.
     */
    public void checkAndGetReGeoLocation(MtLocation newLoc, Bundle bundle) {
        checkAndGetReGeoLocation(newLoc, bundle, null, false);
    }

    /**
     * Returns true when a stored result exists and the new fix lies within both the configured
     * distance and the configured age of it. The valid time is configured in seconds and converted
     * to milliseconds. Example: with 100 m and 30 s, a fix 80 m away from a result stored 20000 ms
     * ago is valid, while one 120 m away or 31000 ms old is not. A null location or no stored
     * result gives false.
     */
    public boolean isCacheValid(MtLocation location, Context context) {
        boolean validCache = true;
        if (mtLocationInfo == null || mtLocationInfo.location == null || location == null) {
            return false;
        }
        double move = LocationUtils.meterDistanceBetweenPoints(location.getLatitude(), location.getLongitude(),
                mtLocationInfo.location.getLatitude(),
                mtLocationInfo.location.getLongitude());
        // Wall-clock age of the stored result, which matches the System.currentTimeMillis value
        // saved with it.
        double timeInterval = System.currentTimeMillis() - mtLocationInfo.locationGotTime;
        double vTmpDistance = GeoMatchConfig.getInstance(context).getPerceivedResultValidDistance();
        long vTmpTime = GeoMatchConfig.getInstance(context).getPerceivedResultValidTime() * 1000L;
        if (move > vTmpDistance || timeInterval > vTmpTime) {
            validCache = false;
        }
        return validCache;
    }

    /**
     * Fills bundle with address data for newLoc and returns the geotype code: 1 from the DB cache,
     * 4 from the memory cache, the requestGeoWithNet code, or a system-geocoder code of 2, 101 or
     * 102. It returns 0 when no step produced a code and -1 when the call exits early. bundle must
     * be non-null once the early exits are passed, because geotype and geotime are written to it
     * unconditionally. Each branch catches and logs its own exceptions, so a failure leaves
     * geoType at its last value and lets the system fallback run.
     */
    public int checkAndGetReGeoLocation(MtLocation newLoc, Bundle bundle, Context context, boolean isGPS) {
        // Both early exits return -1 without touching bundle.
        if (newLoc == null) {
            return -1;
        }

        if (!ReGeoInfoStrategy.getInstance().needGeoInfo()) {
            return -1;
        }
        // Each of the three switches defaults to true when preferences are missing or the key is
        // unset.
        SharedPreferences pref = ConfigCenter.getSharePreference();
        boolean useSysGeo = true;// Horn开关，默认使用系统逆地理
        if (pref != null) {
            useSysGeo = pref.getBoolean("use_system_geo", true);
        }
        boolean useMtGeo = true;
        if (pref != null) {
            useMtGeo = pref.getBoolean("use_mt_geo", true);
        }
        boolean geoGps = true;
        if (pref != null) {
            geoGps = pref.getBoolean("enable_first_gps_geo_recoup", true);
        }
        int geoType = 0;
        // Holds the elapsed milliseconds of the step that produced the result, not a start time,
        // and stays 0 after a memory-cache hit.
        long startTime = 0;

        // The geohash of the new fix is the DB-cache key, built the same way requestGeoWithNet
        // builds the key when it stores a success.
        String ghashStr = Geohash.from(newLoc.getLatitude(), newLoc.getLongitude()).toBase32String();
        LocateLogUtil.log2Logan("GeoRequester SystemLocator geoHashStr8: "
                + ghashStr + " lat:" + newLoc.getLatitude() + "lng:" + newLoc.getLongitude()
                + " isUseSysGeo: " + useSysGeo + " isUseMtGeo: " + useMtGeo);

        long cacheStartTime = SystemClock.elapsedRealtime();
        GearsCache.CachedReGeoLocation cachedReGeoInfo = GearsCache.getInstance(context)
                .getValidCacheLocation(ghashStr, isGPS, newLoc.getProvider());
        MtLocation cachedLoc = cachedReGeoInfo == null ? null : cachedReGeoInfo.getLocation();


        // The fix written as a plain "lat,lng" string for the match-status reports below.
        String latLngStr = String.format("%s,%s", newLoc.getLatitude(), newLoc.getLongitude());
        // 首先，使用缓存信息
        if (cachedLoc != null && cachedLoc.getExtras() != null) {
            try {
                LocateLogUtil.log2Logan(TAG + " 命中DB缓存");
                // 向前端回调地址信息
                addGeoInfo2Location(cachedLoc.getExtras(), bundle);
                newLoc.setPoiList(cachedLoc.getPoiList());
                newLoc.setAoiList(cachedLoc.getAoiList());
                newLoc.setMtAddress(cachedLoc.getMtAddress());
                newLoc.setMTFloorInfo(cachedLoc.getMTFloorInfo());
                newLoc.setOpenCity(cachedLoc.getOpenCity());
                newLoc.setTraceId(cachedLoc.getTraceId());
                newLoc.setExtraInfo(cachedLoc.getExtraInfo());

                // Here the duration covers only the cache lookup and the copying, counted from
                // just before getValidCacheLocation.
                geoType = 1;
                startTime = SystemClock.elapsedRealtime() - cacheStartTime;
                OfflineReGeoReporter.reportOfflineReGeoMatchStatus(context, "db_cache", latLngStr, cachedReGeoInfo, cachedLoc);
                // 首次GPS的时候,请求一次后台
                if (isGPS && geoGps) {
                    MtLocation locClone = new MtLocation(newLoc);
                    ReceiverUtils.newNamedThread(new RecoupPostRunnable(locClone), "recoupPost").start();
                }
            } catch (Exception e) {
                reportGeoException("[Cache] get regeo exception: " + e.getMessage() + " isUseSysGeo:" + useSysGeo + " isUseMtGeo:" + useMtGeo);
            }
        } else if (!isGPS && isCacheValid(newLoc, context)) {
            try {
                LocateLogUtil.log2Logan(TAG + "  未命中DB缓存, 命中内存缓存");
                addGeoInfo2Location(mtLocationInfo.location.getExtras(), bundle);
                newLoc.setOpenCity(mtLocationInfo.location.getOpenCity());
                newLoc.setMtAddress(mtLocationInfo.location.getMtAddress());
                newLoc.setMTFloorInfo(mtLocationInfo.location.getMTFloorInfo());
                newLoc.setPoiList(mtLocationInfo.location.getPoiList());
                newLoc.setAoiList(mtLocationInfo.location.getAoiList());
                newLoc.setTraceId(mtLocationInfo.location.getTraceId());
                newLoc.setExtraInfo(mtLocationInfo.location.getExtraInfo());
                geoType = 4;
                OfflineReGeoReporter.reportOfflineReGeoMatchStatus(context, "mem_cache", latLngStr, cachedReGeoInfo, mtLocationInfo.location);
            } catch (Exception e) {
                reportGeoException("[MenCache] get regeo exception: " + e.getMessage() + " isUseSysGeo:" + useSysGeo + " isUseMtGeo:" + useMtGeo);
            }
        } else if (useMtGeo) {
            try {
                LocateLogUtil.log2Logan(TAG + " 未命中DB缓存或内存缓存，开始美团逆地理请求");
                // 使用 post 请求模式
                long mtStartTime = SystemClock.elapsedRealtime();
                // bundle is passed as geoExtra, so on the newer network path the address goes into
                // newLoc rather than into bundle.
                geoType = getInstance().requestGeoWithNet(newLoc, bundle);
                startTime = SystemClock.elapsedRealtime() - mtStartTime;
                LocateLogUtil.log2Logan(TAG + " 美团逆地理结果 geoType=" + geoType);
                OfflineReGeoReporter.reportOfflineReGeoMatchStatus(context, "mt_post", latLngStr, cachedReGeoInfo, newLoc);
            } catch (Exception e) {
                reportGeoException("[MT]  requestGeoWithNet exception: " + e.getMessage() + " isUseSysGeo:" + useSysGeo + " isUseMtGeo:" + useMtGeo);
            }
        }

        // 更新寄存位置
        if (!isGeoFail(geoType, false) && geoType != 4) {
            mtLocationInfo = new MtLocationInfo(newLoc, true, 0, System.currentTimeMillis());
        }

        try {
            // Any code still counted as failed here, such as 0, 301 or 302, triggers the Android
            // Geocoder when use_system_geo is on, and its code then replaces the earlier one.
            if (isGeoFail(geoType, false)) {
                if (useSysGeo) { // use_system_geo
                    LocateLogUtil.log2Logan(TAG + " 未命中美团逆地理，开始系统逆地理请求");
                    long sysStartTime = SystemClock.elapsedRealtime();
                    geoType = getReGeoInfoFromSystem(newLoc, bundle); //带有超时控制
                    startTime = SystemClock.elapsedRealtime() - sysStartTime;
                    LocateLogUtil.log2Logan(TAG + " 系统逆地理结果 geoType=" + geoType);
                    LogGpsAndGearsPoint.getInstance().reportGeoCostTime(startTime, geoType);
                    OfflineReGeoReporter.reportOfflineReGeoMatchStatus(context, "sys_post", latLngStr, cachedReGeoInfo, newLoc);
                }
            }

        } catch (Exception e) {
            reportGeoException("[System] getReGeoInfoFromSystem exception: " + e.getMessage() + " isUseSysGeo:" + useSysGeo + " isUseMtGeo:" + useMtGeo);
        }
        // geotime is the duration of the last step that ran: when a failed network step is
        // followed by the system step, only the system step's time is kept.
        bundle.putInt("geotype", geoType);
        bundle.putLong("geotime", startTime);
        LocateLogUtil.log2Logan(TAG + " checkAndGetReGeoLocation geoType:" + geoType + " geoTime:" + startTime + ", provider:"
                + newLoc.getProvider() + ", isFirstGps:" + isGPS);
        return geoType;
    }

    private static void reportGeoException(String message) {
        LocateLogUtil.log2Logan(TAG + message);
    }

    /**
     * 系统逆地理执行超时机制
     *
     * @return 最终的状态码
     */
    private int getReGeoInfoFromSystem(MtLocation newLoc, Bundle bundle) {
        // Runs the Android Geocoder on the gpslat and gpslng extras rather than on newLoc's own
        // coordinates. Missing extras give 0, which postGeoCoderInfo rejects without marking
        // success. Returns 2 on success and 101 or 102 otherwise, and on success copies the
        // address into bundle and onto newLoc.
        Context context = ContextProvider.getContext();
        // Taken before the config read and the thread start, so the 101/102 split below includes
        // that setup time.
        long startTime = System.currentTimeMillis();
        // 初始化逆地理结构体
        GeoCoderInfo info = new GeoCoderInfo();
        int geoType;
        boolean isSetTimeOut = GeoCoderConfig.getInstance(context).isOpenGeoCoderTimeout();
        double gpsLat = newLoc.getExtras() == null ? 0 : newLoc.getExtras().getDouble("gpslat");
        double gpsLng = newLoc.getExtras() == null ? 0 : newLoc.getExtras().getDouble("gpslng");
        // With the timeout switch on, the lookup runs on its own thread while this thread waits on
        // the latch for at most the configured milliseconds.
        if (isSetTimeOut) {
            long geoCoderStartTime = System.currentTimeMillis();
            final CountDownLatch latch = new CountDownLatch(1);
            Runnable geoCoderRunnable = new GeoCoderRunnable(gpsLat, gpsLng, info, geoCoderStartTime, latch);
            Thread thread = ReceiverUtils.newNamedThread(geoCoderRunnable, "post_geocoder_thread");
            thread.start();
            long geoCoderTimeout = GeoCoderConfig.getInstance(context).getGeoCoderTimeout();// Horn 中配置完成的超时时间
            try {
                // On timeout the worker is not stopped and may keep writing into info, which is
                // local to this call and read only when finished is true.
                boolean finished = latch.await(geoCoderTimeout, TimeUnit.MILLISECONDS);
                LogUtils.d("zjd_geocoder:main thread start " + (System.currentTimeMillis() - geoCoderStartTime) + " horn " + geoCoderTimeout);
                // 逆地理失败原因直接为逆地理请求失败或超时
                if (finished && info.isSuccess()) {
                    geoType = 2; // 成功
                } else {
                    // A failure is split by elapsed time: under the timeout it is 101, otherwise
                    // 102. Example: with a 3000 ms timeout, a geocoder that fails after 800 ms
                    // gives 101, and an await that gives up at 3000 ms gives 102.
                    geoType = System.currentTimeMillis() - startTime < geoCoderTimeout ? 101 : 102; // 失败
                }
            } catch (Exception e) {
                LogUtils.d(TAG + "getReGeoInfoFromSystem exception: " + Log.getStackTraceString(e));
                // An interrupted wait counts as 102, the same as a timeout.
                geoType = 102; // 失败
            }
            // 不设置超时时间
        } else {
            LogUtils.d("zjd_geocoder:no open timeout");
            try {
                // Without the timeout, the lookup blocks this thread for as long as the Geocoder
                // takes.
                postGeoCoderInfo(gpsLat, gpsLng, info);
                geoType = info.isSuccess() ? 2 : 101;
            } catch (Exception e) {
                LocateLogUtil.log2Logan(TAG + "postGeoCoderInfo exception: " + Log.getStackTraceString(e));
                geoType = 101; // 失败
            }
        }
        // The address fields go into bundle and are also built into an MTAddress, which is set on
        // newLoc and stored under mtaddress.
        if (geoType == 2) {
            // 保存逆地理到 bundle
            bundle.putString("address", info.getFullInfo());
            bundle.putString("country", info.getCountry());
            bundle.putString("province", info.getProvince());
            bundle.putString("city", info.getCity());
            bundle.putString("district", info.getDistrict());
            bundle.putString("detail", info.getDetail());
            MTAddress mtAddress = new MTAddress(info.getCountry(), info.getProvince(), info.getCity(),
                    info.getDistrict(), info.getDetail(), info.getAdcode(), info.getTownCode(),
                    info.getTownShip(), info.getDetailTypeName());
            mtAddress.setCityCode(info.getCityCode());
            mtAddress.setProvinceCode(info.getProvinceCode());
            newLoc.setMtAddress(mtAddress);
            bundle.putParcelable("mtaddress", mtAddress);
        }
        return geoType;
    }

    /**
     * 系统 post 逆地理请求所有信息
     */
    static void postGeoCoderInfo(double lat, double lng, GeoCoderInfo info) throws IOException {
        // Asks the Android Geocoder for up to three results and merges them into info. Each field
        // takes the first non-empty value across the results, and the full address comes from the
        // first non-empty line of the first result that has one. Success is set true for any
        // non-empty list and false for a null or empty one.
        Context context = ContextProvider.getContext();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // A coordinate of exactly 0 is treated as missing, and returning here leaves info's
        // success flag unchanged.
        if (lat == 0 || lng == 0) {
            LocateLogUtil.log2Logan("GeoRequester postGeoCoderInfo latitude or longitude is illegal");
            return;
        }
        // Exceptions from the Geocoder, including IOException, are caught below and only logged,
        // so they leave the success flag unchanged and do not reach the caller.
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 3);
            LogUtils.d(TAG + "enter system GeoCoder");
            if (addressList != null && addressList.size() > 0) {
                LogUtils.d(TAG + "address list real size is: " + addressList.size());
                for (int i = 0; i < addressList.size(); i++) {
                    Address address = addressList.get(i);
                    if (address != null) {
                        LogUtils.d(
                                TAG + " address info:"
                                        + " country: " + address.getCountryName()
                                        + " adminArea: " + address.getAdminArea()
                                        + " locality: " + address.getLocality()
                                        + " thoroughfare: " + address.getThoroughfare()
                        );

                        // Missing values are stored as empty strings, which TextUtils.isEmpty
                        // still treats as empty, so a later result can fill the field.
                        if (TextUtils.isEmpty(info.getCountry())) {
                            info.setCountry(TextUtils.isEmpty(address.getCountryName()) ? "" : address.getCountryName());
                        }

                        if (TextUtils.isEmpty(info.getProvince())) {
                            info.setProvince(TextUtils.isEmpty(address.getAdminArea()) ? "" : address.getAdminArea());
                        }

                        if (TextUtils.isEmpty(info.getCity())) {
                            info.setCity(TextUtils.isEmpty(address.getLocality()) ? "" : address.getLocality());
                        }

                        if (TextUtils.isEmpty(info.getDistrict())) {
                            info.setDistrict(TextUtils.isEmpty(address.getThoroughfare()) ? "" : address.getThoroughfare());
                        }

                        if (TextUtils.isEmpty(info.getDetail())) {
                            info.setDetail(TextUtils.isEmpty(address.getSubThoroughfare()) ? "" :
                                    address.getSubThoroughfare());
                        }

                        if (TextUtils.isEmpty(info.getFullInfo())) {
                            int maxLineNum = address.getMaxAddressLineIndex();
                            // The loop stops at the first non-empty address line and stores it
                            // through setInfo.
                            for (int j = 0; j <= maxLineNum; j++) {
                                if (!TextUtils.isEmpty(address.getAddressLine(j))) {
                                    LogUtils.d(TAG + " address line in use: " + address.getAddressLine(j));
                                    info.setInfo(address.getAddressLine(j));
                                    break;
                                }
                            }
                        }
                    }
                }
                // Set for any non-empty list, even when every entry was null or gave only empty
                // fields.
                info.setSuccess(true);
            } else {
                info.setSuccess(false);
            }
        } catch (Exception e) {
            LogUtils.d(TAG + " " + e.getMessage());
        }
    }

    /**
     * 向前台填充逆地理信息, 把数据从 Location.extras 中拷贝出来
     *
     * @param cachedInfo cachedReGeoLocation
     * @param bundle     geoInfobundle
     */
    private void addGeoInfo2Location(Bundle cachedInfo, Bundle bundle) {
        // Copies a fixed set of address keys from the cached extras into bundle. Absent string
        // keys default to empty and the two city ids to -1. Does nothing if either bundle is null.
        if (cachedInfo == null || bundle == null) {
            return;
        }

        bundle.putString("address", cachedInfo.getString("address", ""));
        bundle.putString("country", cachedInfo.getString("country", ""));
        bundle.putString("province", cachedInfo.getString("province", ""));
        bundle.putString("city", cachedInfo.getString("city", ""));
        bundle.putString("detail", cachedInfo.getString("detail", ""));
        bundle.putString("district", cachedInfo.getString("district", ""));
        bundle.putString("adcode", cachedInfo.getString("adcode", ""));
        bundle.putLong("cityid_mt", cachedInfo.getLong("cityid_mt", -1));
        bundle.putLong("cityid_dp", cachedInfo.getLong("cityid_dp", -1));
        bundle.putString("towncode", cachedInfo.getString("towncode", ""));
        bundle.putString("township", cachedInfo.getString("township", ""));
        bundle.putString("detail_type_name", cachedInfo.getString("detail_type_name", ""));
        bundle.putString("citycode", cachedInfo.getString("citycode", ""));
        bundle.putString("provinceCode", cachedInfo.getString("provinceCode", ""));
        bundle.putString("dpName", cachedInfo.getString("dpName", ""));
        bundle.putString("reqId", cachedInfo.getString("reqId", ""));
        bundle.putString("openCityStr", cachedInfo.getString("openCityStr", ""));
        // The open-city string is stored as-is and is also expanded into further bundle fields by
        // parseOpenCityIntoBundle.
        LocationUtils.parseOpenCityIntoBundle(cachedInfo.getString("openCityStr", ""), bundle);
        bundle.putParcelable("mtaddress", cachedInfo.getParcelable("mtaddress"));
        bundle.putParcelableArrayList("pois", cachedInfo.getParcelableArrayList("pois"));
    }
}
