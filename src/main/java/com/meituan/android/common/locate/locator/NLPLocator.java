/*
 * Singleton locator that requests network-provider (NLP) updates from the platform location
 * manager, turns each network fix into an enriched MtLocation, forwards it and caches it. onStart
 * checks isNlpEnabled and registers this object as listener on either an internal looper thread or
 * FakeMainThread's looper. onLocationChanged runs on that looper: it may schedule a stop after the
 * callback, tags the extras, runs reverse geocoding, notifies the selector, caches the fix and
 * stores a point on the thread pool. getCachedLocation returns a copy of the cached fix when it is
 * valid, recent and NLP is enabled. The constructor may fill the cache from the system's last
 * network location.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.cache.SystemLocationCache;
import com.meituan.android.common.locate.controller.LocatePointController;
import com.meituan.android.common.locate.geo.GeoRequester;
import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.IpcOptConfig;
import com.meituan.android.common.locate.reporter.LogPointConfig;
import com.meituan.android.common.locate.reporter.OverseaConfig;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionUtil;
import com.meituan.android.common.locate.util.RegionUtil;
import com.meituan.android.common.locate.util.TraceUtil;
import com.meituan.android.privacy.interfaces.LocationProvider;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.meituan.location.core.collect.CollectorManager;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;

public class NLPLocator extends AbstractLocator implements LocationListener {

    private static final String TAG = "NLPLocator ";
    /**
     * 2 * 60 * 1000 = 120,000 ms; getCachedLocation rejects an older cached fix except in the
     * coarse-only, above-S case.
     */
    private static final long NLP_DEFAULT_LOCATION_TIME = 2 * 60 * 1000; // nlp默认有效性，2min
    private static volatile NLPLocator instance = null;
    private Context context;
    /**
     * Overwritten from preferences each time isNlpEnabled runs; true when no preference is stored.
     */
    private boolean isNeedCloseNlp = true; // 是否关闭nlp，在第一次回调之后
    private final LocationProvider locationManager; // 获取NLP而用到的
    private final LocatePointController pointController;
    private LooperThread mInnerThread;
    private Handler mInnerHandler;
    /**
     * Written by the constructor and the listener looper, and read by getCachedLocation.
     */
    private MtLocation cachedLocation; // 缓存上次请求的位置信息
    private long mStartTime = 0; // 初始启动时间
    private boolean isFirstNlp = true;

    private volatile Location defaultLocation;

    /**
     * Builds one placeholder Location lazily, tagged with step LOCATIONGETLOCATION and type
     * TYPENLP; it is sent only from the exception path of onLocationChanged.
     */
    private Location getDefaultLocation() {
        if (defaultLocation == null) {
            synchronized (NLPLocator.class) {
                if (defaultLocation == null) {
                    defaultLocation = new Location("nlpdefault");
                    Bundle bundle = new Bundle();
                    bundle.putInt(LocatorEvent.STEP, LocatorEvent.LOCATIONGETLOCATION);
                    bundle.putInt(LocatorEvent.TYPE, LocatorEvent.TYPENLP);
                    defaultLocation.setExtras(bundle);
                }
            }
        }

        return defaultLocation;
    }

    private NLPLocator(Context context) {
        this.context = context;
        locationManager = Privacy.createLocationManager(ContextProvider.getContext(), "pt-c140c5921e4d3392");
        pointController = LocatePointController.getInstance();
        // The looper thread starts here, and the handler is created only when this constructor
        // started the thread.
        if (mInnerThread == null) {
            mInnerThread = new LooperThread("on_nlp_location_changed");
        }

        if (!mInnerThread.isAlive()) {
            mInnerThread.start();
            if (mInnerHandler == null) {
                mInnerHandler = new Handler(mInnerThread.getLooper());
            }
        }

        // 静默定位增加从系统缓存拿一下定位，失败不影响正常业务
        if (PermissionUtil.hasCoarseButFinePermission(context) && PermissionUtil.aboveTargetS(context)) {
            try {
                MtLocation tmpNetworkLocation = SystemLocationCache.getInstance(context).getSystemLocation(LocationManager.NETWORK_PROVIDER);
                if (tmpNetworkLocation != null) {
                    tmpNetworkLocation.setFrom("system_cache");
                    if (tmpNetworkLocation.getExtras() == null) {
                        tmpNetworkLocation.setExtras(new Bundle());
                    }
                    Bundle extras = tmpNetworkLocation.getExtras();
                    extras.putString("from", "system_cache");
                    // Raw coordinates are saved before checkAndChangeCoordinateType can rewrite
                    // latitude and longitude.
                    extras.putDouble("gpslat", tmpNetworkLocation.getLatitude());
                    extras.putDouble("gpslng", tmpNetworkLocation.getLongitude());
                    RegionUtil.checkAndChangeCoordinateType(tmpNetworkLocation, tmpNetworkLocation.getLatitude(), tmpNetworkLocation.getLongitude());
                    GeoRequester.getInstance().checkAndGetReGeoLocation(tmpNetworkLocation, extras, context, false);
                    cachedLocation = tmpNetworkLocation;
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static NLPLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemLocator.class) {
                if (instance == null) {
                    instance = new NLPLocator(context);
                }
            }
        }
        return instance;
    }

    @Override
    public int onStart() {
        // Updates are requested only when enabled; the method returns 6 either way.
        boolean isHornSwitchOpen = isNlpEnabled();
        LocateLogUtil.log2Logan(TAG + "start ENABLE_NLP_DEFAULT_STRATEGY isNlpEnabled: " + isHornSwitchOpen);
        if (isHornSwitchOpen) {
            mStartTime = System.currentTimeMillis();
            isFirstNlp = true;
            startNlpLocationManager();
        }
        return 6;
    }

    @Override
    public void onStop() {
        try {
            LogUtils.d("NLPLocator 清空 handlerThread  Looper");
            // Also closes the trace section opened in startNlpLocationManager, using the same
            // instance hashCode as cookie.
            locationManager.removeUpdates(this);
            TraceUtil.endAsyncSection("mtLocateNLP", getInstance(ContextProvider.getContext()).hashCode());
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + " stop exception = " + e.getMessage(), 3);
        }
    }

    @Override
    public void forceRequest() {

    }

    @Override
    public void onLocationChanged(final Location location) {
        // stop() is posted to FakeMainThread rather than called here, so the current fix is still
        // fully processed.
        if (isNeedCloseNlp) {
            FakeMainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        }
        try {
            // The collector gets the platform Location itself, with "nlp" added to its extras.
            if (location != null && OverseaConfig.getInstance(context).isEnableNlpLocatorTriggerCollector()) {
                Bundle bundle = location.getExtras() == null ? new Bundle() : location.getExtras();
                bundle.putString("locationType", "nlp");
                location.setExtras(bundle);
                CollectorManager.getInstance().onLocationChanged(location);
            }
            final MtLocation tmpLocation = new MtLocation(location);
            LocateLogUtil.log2Logan(TAG + "receive new Location " + LocationUtils.isValidLatLon(tmpLocation), 2);
            // Fixes from any provider other than network are logged and dropped, without notifying
            // or updating the cache.
            if (!LocationManager.NETWORK_PROVIDER.equals(tmpLocation.getProvider())) {
                LogUtils.d(TAG + "location got provider is " + tmpLocation.getProvider());
                return;
            }
            RegionUtil.checkAndChangeCoordinateType(tmpLocation, tmpLocation.getLatitude(), tmpLocation.getLongitude());
            tmpLocation.setProvider(tmpLocation.getProvider());
            tmpLocation.setStatusCode(0);
            // The fix time is replaced with the receipt time, so the age check in
            // getCachedLocation counts from receipt.
            tmpLocation.setTime(System.currentTimeMillis());
            if (tmpLocation.getExtras() == null) {
                tmpLocation.setExtras(new Bundle());
            }
            tmpLocation.setFrom("network");
            Bundle extras = tmpLocation.getExtras();
            extras.putString("locationType", "network");
            extras.putString("from", "network");
            // Taken from the original Location, so these keep the coordinates from before the
            // conversion above.
            extras.putDouble("gpslat", location.getLatitude());
            extras.putDouble("gpslng", location.getLongitude());
            LogUtils.d(TAG + "System nlp coordinates: " + extras.getDouble("gpslat") + " " + extras.getDouble("gpslng"));
            extras.putInt(LocatorEvent.STEP, LocatorEvent.LOCATIONGETLOCATION);
            extras.putInt(LocatorEvent.TYPE, LocatorEvent.TYPENLP);
            extras.putLong("time_got_location", System.currentTimeMillis());
            // onStart resets isFirstNlp, so only the first network fix after each start carries
            // isfirstnlp = 1.
            if (isFirstNlp) {
                isFirstNlp = false;
                extras.putInt("isfirstnlp", 1);
            }
            extras.putLong("nlpstarttime", mStartTime);
            GeoRequester.getInstance().checkAndGetReGeoLocation(tmpLocation, extras, ContextProvider.getContext(), false);
            LocateLogUtil.logPoint2Logan(tmpLocation, TAG, null, 3); // nlp定位点
            // The selector is notified only when the config flag is on, but the cache below is
            // updated either way.
            if (OverseaConfig.getInstance(context).isEnableNlpLocatorTriggerSelector()) {
                notifyLocatorMsg(tmpLocation);
            }
            cachedLocation = tmpLocation;
            // The point is built off the looper thread from the raw platform fix, with POI data
            // taken from the enriched copy.
            LocateThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    setLocatePoint(location, tmpLocation);
                }
            });
        } catch (Exception e) {
            LocateLogUtil.log2Logan(TAG + "onLocationChanged:: Exception = " + e.getMessage(), 3);
            // Any exception sends the placeholder with code 7, whatever the selector flag says.
            notifyLocatorMsg(new MtLocation(getDefaultLocation(), 7));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 获取缓存的nlp定位点
     * @return 位置有效、未过期且nlp可用时返回缓存位置的副本，否则为null
     */
    public MtLocation getCachedLocation() {
        if (cachedLocation == null) {
            return null;
        }
        // A copy is returned, so callers cannot change the cached fix.
        MtLocation tmpCachedLocation = new MtLocation(cachedLocation);
        boolean isValidLocation = LocationUtils.isValidLatLon(tmpCachedLocation);
        // Example: a fix time of 100,000 checked at 200,000 is 100,000 ms old, which is in time;
        // checked at 230,000 it is 130,000 ms old, which is stale.
        boolean isInTime = (System.currentTimeMillis() - tmpCachedLocation.getTime()) < NLP_DEFAULT_LOCATION_TIME;
        if (PermissionUtil.hasCoarseButFinePermission(context) && PermissionUtil.aboveTargetS(context)) {
            isInTime = true;
        }
        // Calling this also refreshes isNeedCloseNlp as a side effect.
        boolean isNlpEnabled = isNlpEnabled();
        if (isValidLocation && isInTime && isNlpEnabled) {
            LocateLogUtil.log2Logan(TAG + "NLPLocator getCachedLocation: " + tmpCachedLocation.toString());
            return tmpCachedLocation;
        } else {
            LocateLogUtil.log2Logan(TAG + "getCachedLocation isValidLocation: " + isValidLocation + " isInTime: " + isInTime + " isNlpEnabled: " + isNlpEnabled);
            return null;
        }
    }

    /**
     * 在只请求NLP时，nlp开关是否打开
     * nlp开关默认开启
     * @return 如果打开true 否则false
     */
    public boolean isNlpEnabled() {
        SharedPreferences sharedPreferences = ConfigCenter.getSharePreference();
        // When preferences are null the switch counts as closed, while the line below treats null
        // as close-after-first-point.
        boolean isHornOpen = (sharedPreferences != null && sharedPreferences.getBoolean("enable_nlp_default_strategy", true));
        boolean isPermissionGranted = PermissionUtil.hasCoarseOrFinePermission(context);
        boolean isProviderEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        //只要第一次不收敛的策略
        isNeedCloseNlp = sharedPreferences == null || sharedPreferences.getBoolean("enable_nlp_only_first_point_strategy", true);
        LocateLogUtil.log2Logan(TAG + "isHornOpen: " + isHornOpen + " isProviderEnabled: " + isProviderEnabled + " isHornOnlyFirstPointOpen: " + isNeedCloseNlp, 1);
        // isNeedCloseNlp is not part of the result; it only changes how onLocationChanged behaves.
        return isHornOpen && isPermissionGranted && isProviderEnabled;
    }

    private void setLocatePoint(Location original, MtLocation tmpLocation) {
        final LocatePoint point;
        if (pointController == null) {
            return;
        }
        // Time, coordinates and accuracy come from the unconverted platform fix, not from the
        // converted copy.
        MtLocation location = new MtLocation(original);
        String poiId = tmpLocation.getMtAddress() == null ? null : tmpLocation.getMtAddress().getFormattedDetailId();
        point = new LocatePoint.NlpPoint(location.getTime(), location.getLatitude(),
                location.getLongitude(), location.getAccuracy(), poiId);


        if (LogPointConfig.getInstance().reportAltitude) {
            // Rounded to one decimal: 12.345 becomes 123.45, rounds to 123, giving 12.3.
            point.setAltitude(Math.round(location.getAltitude() * 10) / 10.0);
        }
        String pioStr = getPoiInfo(tmpLocation.getExtras());
        if (!TextUtils.isEmpty(pioStr)) {
            point.poi = pioStr;
        }

        pointController.storePoint(point);
    }

    private void startNlpLocationManager() {
        // Defaults are 30,000 ms and 0 m when nothing is stored.
        long minTime = ConfigCenter.getSharePreference().getLong("nlpMinTime", 30000L); // 最小时间间隔
        float minDistance = ConfigCenter.getSharePreference().getFloat("nlpMinDistance", 0.0F); // 最小距离
        LocateLogUtil.log2Logan(TAG + " start request nlpMinTime: " + minTime + " nlpMinDistance: " + minDistance);
        // When the network provider is disabled, nothing is registered and no trace section is
        // opened.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            LocateLogUtil.log2Logan(TAG + " start request NETWORK_PROVIDER", 3);
            try {
                TraceUtil.beginAsyncSection("mtLocateNLP", getInstance(ContextProvider.getContext()).hashCode());
                // Callbacks arrive on the looper that useFakeMainThread picks.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTime,
                        minDistance,
                        this,
                        useFakeMainThread() ? FakeMainThread.getInstance().getLooper() : mInnerHandler.getLooper());
            } catch (Exception e) {
                LocateLogUtil.log2Logan(TAG + " start request NETWORK_PROVIDER exception = " + e.getMessage(), 3);
                // Closing the section on failure keeps begin and end calls paired.
                TraceUtil.endAsyncSection("mtLocateNLP", getInstance(ContextProvider.getContext()).hashCode());
            }
        }
    }

    private boolean useFakeMainThread() {
        // Falls back to FakeMainThread's looper when the inner thread or handler is missing or
        // dead, or when the config flag is off.
        boolean fakeMainThread = mInnerThread == null || mInnerHandler == null || !mInnerThread.isAlive()
                || !IpcOptConfig.getInstance().isChangeLocationUpdateLooper;
        LocateLogUtil.log2Logan(TAG + "useFakeMainThread: " + fakeMainThread, 2);
        return fakeMainThread;
    }

    /** The pois of a fix's extras as "id:name" pairs joined by ",", or null without any. */
    private String getPoiInfo(Bundle extras) {
        if (extras == null) {
            return null;
        }
        java.util.ArrayList<com.meituan.android.common.locate.model.POI> pois = extras.getParcelableArrayList("pois");
        if (pois == null || pois.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (com.meituan.android.common.locate.model.POI poi : pois) {
            // Example: pois (1, "A") and (2, "B") give "1:A,2:B".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(poi.getId()).append(':').append(poi.getName());
        }
        return sb.toString();
    }
}
