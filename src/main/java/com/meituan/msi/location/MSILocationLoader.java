/*
 * Builds and runs location loaders behind the LocationLoader interface in one of two modes, chosen
 * by MsiConfigManager.isLocationAllowed for the loader type. In the remote mode, start and stop
 * calls are forwarded to a LocationEngine. In the local mode, an Android Loader<MtLocation> is
 * created through the privacy location wrapper and started and stopped directly.
 * createLocationLoader is the factory and returns a fresh instance set up for one mode;
 * startLocation and stopLocation are synchronized on that instance. dispatchResult fills in a
 * missing error text, turns the raw fix into MsiLocation with convertLocation, and passes both to
 * whichever callback is current.
 */
package com.meituan.msi.location;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import androidx.loader.content.Loader;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.api.location.MsiLocationLoaderCreator;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.MsiConfigManager;
import com.meituan.msi.util.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * MSI 定位 Loader
 */
public class MSILocationLoader implements LocationLoader, MsiLocationLoaderCreator {

    /**
     * Set only by createLocationLoader in the local mode. It stays null when the wrapper could not
     * be obtained, and stopLocation clears it.
     */
    public Loader<MtLocation> locationLoader = null;
    /**
     * Volatile because dispatchResult can read it on a background thread while stopLocation clears
     * it.
     */
    public volatile LocationCallback callback = null;
    /**
     * Present only when the config's loader type passes the isLocationAllowed check.
     */
    public LocationEngine remoteLoader;
    /**
     * Set only in the remote mode and left null in the local mode; start and stop pass it to
     * isLocationAllowed to choose their branch.
     */
    public String loaderType;
    /**
     * Exists only for load strategy ordinal 2, where the loader is bound to this owner instead of
     * an Activity.
     */
    public LifecycleObserver lifecycleObserver;
    /**
     * Saved by startLocation in the local mode and read by convertLocation for coordinate
     * conversion; the remote mode passes the value on without storing it.
     */
    public String coordType;

    @Override
    public final synchronized void startLocation(LocationCallback callback, String coordType) {
        // The callback is stored in both modes, but only the local branch of stopLocation clears
        // it.
        this.callback = callback;
        if (MsiConfigManager.isLocationAllowed(loaderType)) {
            if (this.remoteLoader != null) {
                this.remoteLoader.startLocation(coordType);
            }
        } else {
            this.coordType = coordType;
            if (locationLoader == null) {
                MsiLogger.d("locationLoader is null");
                // Without a loader the request fails at once with status 5. This also happens for
                // a start after a local stopLocation, which nulls the loader.
                callback.onLocationResult(5, null, "locationLoader is null");
                return;
            }
            // Repeated starts do not restart a loader that is already running.
            if (!locationLoader.isStarted()) {
                locationLoader.startLoading();
            }
        }

    }

    @Override
    public final synchronized void stopLocation() {
        if (MsiConfigManager.isLocationAllowed(loaderType)) {
            if (this.remoteLoader != null) {
                this.remoteLoader.stopLocation();
            }
        } else {
            // Clearing the callback first means any dispatch already in flight finds null and
            // drops its result.
            this.callback = null;
            if (this.locationLoader != null) {
                this.locationLoader.stopLoading();
                this.locationLoader = null;
            }
            if (this.lifecycleObserver != null && this.lifecycleObserver.lifecycle != null) {
                // Only the strategy-2 loader has an observer; this signals destruction to the
                // lifecycle the wrapper handed it.
                this.lifecycleObserver.lifecycle.onDestroy();
            }
        }

    }

    @Override
    @NonNull
    public final LocationLoader createLocationLoader(@NonNull Activity activity,
                                                    @NonNull LocationLoaderConfig config) {
        // The result is always a new instance; the object this is called on is not modified.
        MSILocationLoader mSILocationLoader = new MSILocationLoader();
        if (MsiConfigManager.isLocationAllowed(config.loaderType)) {
            mSILocationLoader.loaderType = config.loaderType;
            // The engine receives an adapter around the new instance, not around this one.
            mSILocationLoader.remoteLoader = new LocationEngine(config, new LocationCallbackAdapter(mSILocationLoader));
            return mSILocationLoader;
        }

        // Local mode: every option goes to the SDK as a string, numbers via Integer.toString and
        // booleans as "TRUE" or "FALSE".
        LoadConfigImpl loadConfig = new LoadConfigImpl();
        loadConfig.set("locationTimeout", Integer.toString(config.getLocationTimeout()));
        loadConfig.set("isGearsResultNeedBearingForce", "TRUE");
        loadConfig.set("IsGearsResultNeedBearingWhenGpsLost", "TRUE");
        loadConfig.set("deliverInterval", Integer.toString(config.getDeliverInterval()));
        loadConfig.set("cacheValidTime", Integer.toString(config.getCacheValidTime()));
        loadConfig.set("gpsMinDataTakeEffect",
                !config.isGpsMinDataTakeEffect() ? "FALSE" : "TRUE");
        loadConfig.set("gpsMinTime", Integer.toString(config.getGpsMinTime()));
        loadConfig.set("gpsMinDistance", Integer.toString(config.getGpsMinDistance()));
        // A null businessId is sent as an empty string.
        loadConfig.set("business_id",
                config.businessId == null ? "" : config.businessId);
        loadConfig.set("location_mode", config.getLocationMode());
        loadConfig.set("gpsFixFirstWait", Integer.toString(config.getGpsFixFirstWait()));
        // Branches on the enum's ordinal, so reordering the LoadStrategy constants changes which
        // branch runs. Ordinal 0 builds a normal-strategy loader, ordinals 1, 2 and 3 build
        // timer-strategy loaders, and any other ordinal throws IllegalStateException.
        switch (config.loadStrategy.ordinal()) {
            case 0:
                com.meituan.android.privacy.locate.LocationLoaderWrapper mtLocationLoaderWrapper =
                        com.meituan.android.privacy.locate.LocationLoaderWrapper.forActivity(activity, config.token,
                                com.meituan.android.common.locate.MasterLocatorFactoryImpl.getMasterLocator());
                // A null wrapper leaves locationLoader null; this is logged after the switch and
                // reported by startLocation as status 5.
                if (mtLocationLoaderWrapper != null) {
                    mSILocationLoader.locationLoader = mtLocationLoaderWrapper.createLoader(activity,
                            LocationLoaderFactory.LoadStrategy.normal, loadConfig);
                } else {
                    MsiLogger.d("MTLocationLoader normal MtLocationLoaderWrapper is null");
                }
                MsiLogger.d("Create LocationLoader Type：normal");
                break;
            case 2:
                LifecycleObserver lifecycleObserver = new LifecycleObserver();
                mSILocationLoader.lifecycleObserver = lifecycleObserver;
                // This branch ties the wrapper to the observer rather than the Activity and calls
                // createLoader on the result directly.
                mSILocationLoader.locationLoader = com.meituan.android.privacy.locate.LocationLoaderWrapper
                        .forOwner(lifecycleObserver, config.token, com.meituan.android.common.locate.MasterLocatorFactoryImpl.getMasterLocator())
                        .createLoader(activity, LocationLoaderFactory.LoadStrategy.timer, loadConfig);
                break;
            case 1:
                mtLocationLoaderWrapper =
                        com.meituan.android.privacy.locate.LocationLoaderWrapper.forActivity(activity, config.token,
                                com.meituan.android.common.locate.MasterLocatorFactoryImpl.getMasterLocator());
                if (mtLocationLoaderWrapper != null) {
                    mSILocationLoader.locationLoader = mtLocationLoaderWrapper.createLoader(activity,
                            LocationLoaderFactory.LoadStrategy.timer, loadConfig);
                } else {
                    MsiLogger.d("MTLocationLoader instant_forground MtLocationLoaderWrapper is null");
                }
                break;
            case 3:
                mtLocationLoaderWrapper =
                        com.meituan.android.privacy.locate.LocationLoaderWrapper.forActivity(activity, config.token,
                                com.meituan.android.common.locate.MasterLocatorFactoryImpl.getMasterLocator());
                if (mtLocationLoaderWrapper != null) {
                    mSILocationLoader.locationLoader = mtLocationLoaderWrapper.createLoader(activity,
                            LocationLoaderFactory.LoadStrategy.timer, loadConfig);
                }
                MsiLogger.d("Create LocationLoader Type: timer");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + config.loadStrategy);
        }

        // The listener is registered only when a loader exists, using this process id as the
        // loader id, and it carries the config needed for later conversion.
        if (mSILocationLoader.locationLoader != null) {
            LocationLoadListener callback = new LocationLoadListener(mSILocationLoader, config);
            mSILocationLoader.locationLoader.registerListener(Process.myPid(), callback);
        } else {
            MsiLogger.d("MTLocationLoader locationLoader is null, token:" + config.token);
        }
        return mSILocationLoader;
    }

    /**
     * @param statusCode     定位状态码
     * @param mtLocation      定位信息
     * @param errorInfo      定位异常信息
     * @param config MSI 定位配置
     */
    public final void dispatchResult(final int statusCode, @Nullable final MtLocation mtLocation,
                                     String errorInfo, final LocationLoaderConfig config) {
        // With no callback, the result is dropped before any conversion work.
        if (callback == null) {
            MsiLogger.d("MTLocationLoader iLocation is null");
            return;
        }

        // Only an empty or null error text is replaced: status 3 with no text becomes
        // "STATUS_NETWORK_ERROR". Statuses outside 1 to 10 keep the empty text, and text from the
        // caller is never overwritten.
        if (TextUtils.isEmpty(errorInfo)) {
            switch (statusCode) {
                case 1:
                    errorInfo = "STATUS_SINGLE_WIFI_WITHOUT_CELL";
                    break;
                case 2:
                    errorInfo = "STATUS_INVALID_PARAMETERS";
                    break;
                case 3:
                    errorInfo = "STATUS_NETWORK_ERROR";
                    break;
                case 4:
                    errorInfo = "STATUS_JSON_ERROR";
                    break;
                case 5:
                    errorInfo = "STATUS_SERVER_ERROR";
                    break;
                case 6:
                    errorInfo = "STATUS_AUTH_FAILED";
                    break;
                case 7:
                    errorInfo = "STATUS_CLIENT_EXCEPTION";
                    break;
                case 8:
                    errorInfo = "STATUS_INIT_FAILED";
                    break;
                case 9:
                    errorInfo = "STATUS_PERMISSONS_ERROR";
                    break;
                case 10:
                    errorInfo = "STATUS_HTTP_HIJACK_RESPONSE";
                    break;
                default:
                    break;
            }
        }

        // Copied into a final local so the background Runnable can capture it.
        final String message = errorInfo;

        // 定位数据在子线程解析
        if (GrayscaleManager.isRollBackBundle("1256200_94172039_locationSubThread")) {
            ThreadUtils2.runInBackground(new Runnable() {
                @Override
                public void run() {
                    MsiLocation msiLocation = convertLocation(mtLocation, config);
                    // Reading the volatile field once into a local keeps the null check and the
                    // call on the same object.
                    LocationCallback current = callback;
                    if (current == null) {
                        MsiLogger.d("location callback is null");
                    } else {
                        current.onLocationResult(statusCode, msiLocation, message);
                    }
                }
            });
            return;
        }
        // 定位数据同步解析
        MsiLocation msiLocation = convertLocation(mtLocation, config);
        // 防止在 convertLocation 的时候外部调用了 stopLocation
        LocationCallback current = callback;
        // The synchronous path delivers on the calling thread.
        if (current == null) {
            MsiLogger.d("location callback is null");
        } else {
            current.onLocationResult(statusCode, msiLocation, message);
        }
    }

    /**
     * @param locationInfo 定位信息
     * @param config       定位配置参考
     * @return MsiLocation 定位结果
     */
    @Nullable
    public final MsiLocation convertLocation(@Nullable MtLocation locationInfo, LocationLoaderConfig config) {
        // A null fix yields null, so the callback receives the status with a null location.
        if (locationInfo == null) {
            return null;
        }
        // config must be non-null here: source, businessId, token and the need flags are all read
        // from it.
        LocationLoaderConfig.Source source = config.source;
        MsiLocation msiLocation = new MsiLocation();
        if (source == LocationLoaderConfig.Source.location_api) {
            // Index 0 of the converted pair is longitude and index 1 latitude, as in
            // LocationConverter; here NaN values are passed through unchanged.
            double[] doubles = MsiLocationUtils.convertCoordinates(coordType, locationInfo);
            msiLocation.latitude = doubles[1];
            msiLocation.longitude = doubles[0];
        } else {
            msiLocation.latitude = locationInfo.getLatitude();
            msiLocation.longitude = locationInfo.getLongitude();
        }
        // 坐标类型
        if (locationInfo.getCoordinateType() == 1) {
            // The type label follows only the fix's own coordinate type (1 is "gcj02", anything
            // else "wgs84") and does not depend on the requested coordType.
            msiLocation.type = "gcj02";
        } else {
            msiLocation.type = "wgs84";
        }

        // 地理信息
        msiLocation.direction = locationInfo.getBearing();
        msiLocation.speed = locationInfo.getSpeed();
        msiLocation.accuracy = locationInfo.getAccuracy();
        msiLocation.altitude = locationInfo.getAltitude();
        // getVerticalAccuracyMeters exists only from API 26, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            msiLocation.verticalAccuracy = locationInfo.getVerticalAccuracyMeters();
        } else {
            msiLocation.verticalAccuracy = 0f;
        }
        msiLocation.provider = MsiLocationUtils.getLocationSource(locationInfo);
        msiLocation.mtGotTimestamp = MsiLocationUtils.getTimeGotLocation(locationInfo);
        msiLocation.mtTimestamp = MsiLocationUtils.getTime(locationInfo);
        msiLocation.adcode = MsiLocationUtils.getAdcode(locationInfo);
        msiLocation.floor = MsiLocationUtils.getFloor(locationInfo);
        msiLocation.businessId = config.businessId;
        // Status 0 is reported as 200; any other code passes through unchanged.
        msiLocation.statusCode = locationInfo.getStatusCode() == 0 ? 200 : locationInfo.getStatusCode();
        msiLocation.token = config.token;
        // Extras are read once here and reused by the detail block below.
        Bundle bundle = locationInfo.getExtras();
        // 地址类信息
        if (config.isNeedAddress() || config.isNeedGeoInfo()) {
            // Address, AOI, POI, open-city and mall data are filled only when the config asks for
            // address or geo info.
            MsiLocationUtils.fillAddress(locationInfo, msiLocation);
            // 地址详细描述的类型名
            msiLocation.detailTypeName = MsiLocationUtils.getAddressDetailType(locationInfo);
            // 可能属于的 AOI（Area Of Interest，区域信息）信息列表
            msiLocation.aois = (ArrayList) MsiLocationUtils.getAoiInfoList(locationInfo);
            // poi
            List<MsiLocation.PoiInfo> infoList = MsiLocationUtils.buildPoiInfoList(locationInfo);
            // indoors is built from the same POI list that is then stored in pois.
            msiLocation.indoors = MsiLocationUtils.joinPoiIds(infoList);
            msiLocation.pois = (ArrayList) infoList;
            msiLocation.openCity = MsiLocationUtils.buildOpenCity(locationInfo);
            msiLocation.mall = MsiLocationUtils.buildMall(locationInfo);
        }

        // 扩展属性
        if (config.isNeedDetail()) {
            // The detail block needs extras; when they are absent it logs and leaves the detail
            // fields at their defaults.
            if (locationInfo.getExtras() == null) {
                MsiLogger.d("geo info is null");
            } else if (bundle != null) {
                msiLocation.timestamp = locationInfo.getTime();
                msiLocation.fromWhere = bundle.getString("fromWhere", "unknown");
                msiLocation.from = bundle.getString("from", "unknown");
                // A missing indoorscore reads as 0.0 from the Bundle.
                msiLocation.indoorScore = bundle.getDouble("indoorscore");
                msiLocation.wifiInfo = bundle.getParcelableArrayList("wifiInfo");
                // The default -1 covers a missing key and maps to "unknown", 0 to "outdoor" and 1
                // to "indoor"; any other value leaves indoorType unset.
                final int indoorType = bundle.getInt("indoortype", -1);
                switch (indoorType) {
                    case -1:
                        msiLocation.indoorType = "unknown";
                        break;
                    case 0:
                        msiLocation.indoorType = "outdoor";
                        break;
                    case 1:
                        msiLocation.indoorType = "indoor";
                        break;
                    default:
                        break;
                }
            }
        }


        return msiLocation;
    }

    /**
     * Lifecycle owner for the strategy-2 loader: the privacy wrapper hands it a LoaderLifecycle
     * through setLifecycle, and stopLocation later calls onDestroy on that stored object.
     */
    public static final class LifecycleObserver implements com.meituan.android.privacy.locate.lifecycle.LoaderLifecycleOwner {
        /**
         * Null until the wrapper calls setLifecycle; stopLocation checks for that before using it.
         */
        public com.meituan.android.privacy.locate.lifecycle.LoaderLifecycle lifecycle;

        @Override
        public final void setLifecycle(@NonNull com.meituan.android.privacy.locate.lifecycle.LoaderLifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }
    }
}
