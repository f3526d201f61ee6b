/*
 * Finds the store (poi) for the user's current position and reports it to a
 * PoiLocateManager.LocateCallback. load either reuses a held location or starts a location loader;
 * onLoadComplete receives the loader's result, or a failed location from the main-thread handler
 * on timeout or when no loader exists, and passes it to requestPoi. requestPoi drops any earlier
 * request, asks the poi service, and on the main thread turns the reply left in poiEntity into
 * onSuccess or onFailed. A valid location is also cached and sent for geo detail, and
 * onGeoDetailSuccess can cache it again with city data. stop clears the started flag and the
 * callback, so replies that arrive later are dropped.
 */
package com.meituan.retail.android.poi.processor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.dianping.nvnetwork.ResponseActionWrapper;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.singleton.AddressSingleton;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.mrn.bridges.MrnPoiManager;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiErrorStorage;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.location.LocationHelper;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.LocationSnapshot;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.core.android.poi.network.IPoiService;
import com.meituan.retail.core.android.poi.network.PoiLocateManager;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.LocationUtils2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.address.PTAddressInfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@LogComponent(clazz = "OnlineLocationProcessor", module = "scn_poi_store")
public final class OnlineLocationProcessor extends BaseGeoProcessor<PoiEntity> implements Loader.OnLoadCompleteListener<MtLocation> {

    /**
     * When PatchProxy.isSupport accepts this redirect for a method, each method below hands its
     * arguments to PatchProxy.accessDispatch and returns at once without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public Logger2 logger;

    /**
     * Holds the error passed to onFailed. It is set by onStoreDetailError and by the limited-poi
     * branch in requestPoi, and it is not cleared between requests, so a failure report carries
     * the last stored error, or null if none was stored.
     */
    public ApiError<ResponseError> apiError;

    /**
     * The callback given to load. It is set to null by stop, and the request subscriber reports
     * only while this is non-null and started is true.
     */
    public PoiLoader.Callback2<PoiEntity> loaderCallback;

    /**
     * Created lazily by startLocation through poiLocator. It is kept across stopLocation so a
     * later load can reuse it, and set to null when the location service is off on newer SDKs.
     */
    public Loader<MtLocation> loader;

    /**
     * The in-flight poi request; requestPoi unsubscribes it before starting another, so only the
     * newest reply reaches the callback.
     */
    public Subscription subscription;


    /**
     * When non-null, its data becomes the suggested shipping address of a successful result whose
     * request strategy is not 0.
     */
    public Address address;
    /**
     * Gates the subscriber callbacks: load sets it and stop clears it, so a reply that arrives
     * after stop is ignored.
     */
    public AtomicBoolean started;
    /**
     * Sent to the poi service and stored as poiEntity's request strategy; the value 0 also enables
     * address-based locating in getLocationObservable.
     */
    public int requestType;
    public Handler handler;
    /**
     * When non-null, load sends it straight to requestPoi and skips the location loader.
     */
    public MtLocation lastLocation;
    /**
     * Passed to MrnPoiManager.updatePoiCache when a reply arrives, then reset to an empty string
     * so each value is used once.
     */
    public String cacheKey;
    /**
     * The result object handed to onSuccess. It is read by the subscriber rather than taken from
     * the emitted item, and getDefalutPoi may replace it with the cached poi.
     */
    public PoiEntity poiEntity;


    /**
     * Creates the location loader and supplies the tag and activity name written to failure logs.
     */
    public PoiLocator poiLocator;

    public OnlineLocationProcessor(@NonNull PoiLocator poiLocator, int requestType,
                                   NetworkCallback networkCallback) {
        super(networkCallback);

        Object[] objArr = {poiLocator, null, Integer.valueOf(requestType), networkCallback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2396282)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2396282);
            return;
        }

        this.logger = Logger2.LoggerFactory.getLogger(OnlineLocationProcessor.class);
        this.cacheKey = "";
        this.started = new AtomicBoolean(false);
        // Delivers a failed location: what == 1 means locating timed out, what == 2 means it could not start
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A null message is ignored, so no failure location is delivered for it.
                if (msg != null) {
                    MtLocation failLocation = new MtLocation("MT");
                    if (msg.what != 2) {
                        failLocation.setStatusCode(20);
                    } else {
                        failLocation.setStatusCode(21);
                    }
                    // The failed location goes through the same path as a real loader result, so a
                    // timeout or a missing loader ends in the location-free poi request made by
                    // onLoadComplete.
                    onLoadComplete(loader, failLocation);
                }
            }
        };
        this.poiLocator = poiLocator;
        this.address = null;
        this.lastLocation = null;
        this.requestType = requestType;
        this.loaderCallback = null;
        this.loader = null;
        // The entity keeps requestType as its request strategy, which the request subscriber
        // compares against 0 to choose how a limited poi is handled.
        this.poiEntity = new PoiEntity(1);
        this.poiEntity.setRequestStrategy(this.requestType);
    }

    /**
     * Handles a geo detail reply for the given location. A non-null response with data and code 0
     * caches the location with its city snapshot; a non-zero code goes to onGeoDetailFailed with
     * that code; a null response or null data goes to onGeoDetailFailed with -1.
     */
    public static void onGeoDetailSuccess(OnlineLocationProcessor processor, MtLocation location, BaseResponse response) {
        Object[] objArr = {location, response};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, processor, changeQuickRedirect2, 14639444)) {
            PatchProxy.accessDispatch(objArr, processor, changeQuickRedirect2, 14639444);
            return;
        }
        processor.logger.info("get geo detail success.");
        if (response != null) {
            Object data = response.data;
            if (data != null) {
                int code = response.code;
                // Data is checked before the code, so a reply with a non-zero code but no data is
                // reported as -1 rather than its own code.
                if (code != 0) {
                    processor.onGeoDetailFailed(code);
                    return;
                }
                processor.cacheLocation(location, (LocationSnapshot) data);
                return;
            }
        }
        processor.onGeoDetailFailed(-1);
    }

    /**
     * Records a failed store request as the processor's apiError, which the request subscriber
     * then hands to onFailed, and ends the store-request timing with the code -5101.
     */
    public static void onStoreDetailError(OnlineLocationProcessor processor, Throwable throwable) {
        Object[] objArr = {throwable};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, processor, changeQuickRedirect2, 2462340)) {
            PatchProxy.accessDispatch(objArr, processor, changeQuickRedirect2, 2462340);
            return;
        }
        processor.apiError = new ApiError<>(throwable);
        processor.logger.info("get store detail fail." + processor.apiError);
        EasyMonitor.finishTiming("command_store_online", -5101, "");
    }

    @Override
    public final void load(@NonNull PoiLoader.Callback2<PoiEntity> loaderCallback) {
        Object[] objArr = {loaderCallback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12822110)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12822110);
            return;
        }
        this.logger.info("start");
        this.started.set(true);
        this.loaderCallback = loaderCallback;
        // With a held location, the store-request timing starts here and the entity's action is
        // set to 2 before requesting. Without one, startLocation runs the loader, and
        // onLoadComplete starts that timing later.
        if (this.lastLocation != null) {
            EasyMonitor.startTiming("command_store_online", Poi.TIMEOUT_MILLIS);
            this.logger.info("request poi by lat & lon.");
            this.poiEntity.setAction(2);
            requestPoi(this.lastLocation);
            return;
        }
        startLocation();
    }

    @Override
    public final void stop() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5006479)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5006479);
            return;
        }
        this.started.set(false);
        this.loaderCallback = null;
        EasyMonitor.sendCommand("command_store_online");
        stopLocation();
        this.logger.info("stop");
    }

    /**
     * Sends one poi request for mtLocation, or a location-free request when it is null, and
     * reports the outcome to loaderCallback. The callback must be a
     * PoiLocateManager.LocateCallback, because both outcomes cast it to that type and any other
     * type fails with a ClassCastException.
     */
    public final void requestPoi(MtLocation mtLocation) {
        Object[] objArr = {mtLocation};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2798145)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2798145);
            return;
        }
        if (mtLocation == null) {
            this.logger.info("requestPoi location is null");
        } else {
            this.logger.info("requestPoi location=[" + mtLocation.getLatitude() + "," + mtLocation.getLongitude() + "]");
        }
        // Unsubscribing first keeps two replies from racing to update poiEntity and the callback.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
        Object[] objArr2 = {mtLocation};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        Observable observable;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 509133)) {
            observable = (Observable) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 509133);
        } else {
            // StoreDetailAction and ErrorAction run on the main thread before the subscriber
            // below, so their side effects on this processor, such as apiError from an error, are
            // in place when the subscriber reads them.
            observable = getLocationObservable(mtLocation)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new StoreDetailAction(this))
                    .doOnError(new ErrorAction(this));
        }
        this.subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable th) {
                        Logger2 logger2 = OnlineLocationProcessor.this.logger;
                        StringBuilder sb = new StringBuilder();
                        sb.append("requestPoi error");
                        logger2.infoWithThrowable(th, sb.toString());
                        // Errors are reported only while a lookup is active; after stop they are
                        // just logged. The stored error code 3 marks a failed poi request.
                        if (OnlineLocationProcessor.this.started.get() && OnlineLocationProcessor.this.loaderCallback != null) {
                            PoiErrorStorage.saveErrorCode(3);
                            PoiLoader.Callback2 callback = OnlineLocationProcessor.this.loaderCallback;
                            OnlineLocationProcessor onlineLocationProcessor = OnlineLocationProcessor.this;
                            ((PoiLocateManager.LocateCallback) callback).onFailed(onlineLocationProcessor, new PoiResult(onlineLocationProcessor.apiError));
                        }
                    }

                    public void onNext(Object obj) {
                        String strategyPrefix = "request strategy is: ";
                        if (OnlineLocationProcessor.this.started.get() && OnlineLocationProcessor.this.loaderCallback != null) {
                            // The cache key is consumed here, before any validity check, so it is
                            // used and reset on failed replies too.
                            MrnPoiManager.getInstance().updatePoiCache(OnlineLocationProcessor.this.cacheKey);
                            OnlineLocationProcessor.this.cacheKey = "";
                            // A reply that leaves poiEntity without a poi info list is a failure,
                            // reported with whatever apiError holds.
                            if (!OnlineLocationProcessor.this.poiEntity.hasPoiInfoList()) {
                                OnlineLocationProcessor.this.logger.info("requestPoi complete poiEntity is invalid");
                                PoiErrorStorage.saveErrorCode(3);

                                OnlineLocationProcessor processor = OnlineLocationProcessor.this;
                                ((PoiLocateManager.LocateCallback) processor.loaderCallback).onFailed(processor, new PoiResult(processor.apiError));
                                return;
                            }

                            // For a non-zero strategy a limited default poi is turned into a
                            // failure with a fresh ApiError carrying code -1. For strategy 0 a
                            // limited poi is replaced by a valid cached poi when one exists, and
                            // the result is reported as success either way.
                            if (OnlineLocationProcessor.this.poiEntity.getRequestStrategy() != 0) {

                                if (OnlineLocationProcessor.this.poiEntity.isLimitIdentification()) {
                                    OnlineLocationProcessor.this.logger.info(strategyPrefix + OnlineLocationProcessor.this.poiEntity.getRequestStrategy() + " get limit defalut poi:  " + OnlineLocationProcessor.this.poiEntity.getPoiId() + " so modify to err.");
                                    PoiErrorStorage.saveErrorCode(3);
                                    OnlineLocationProcessor processor = OnlineLocationProcessor.this;
                                    processor.apiError = new ApiError<>(null, -1);

                                    ((PoiLocateManager.LocateCallback) processor.loaderCallback).onFailed(processor, new PoiResult(processor.apiError));
                                    return;
                                }

                                // Only non-limited results with a non-zero strategy get the held
                                // address as their suggested shipping address.
                                if (OnlineLocationProcessor.this.address != null) {
                                    OnlineLocationProcessor.this.poiEntity.getPoiLocation().suggestedShippingAddress = ShippingAddress.fromAddress(OnlineLocationProcessor.this.address);
                                }
                            } else if (OnlineLocationProcessor.this.poiEntity.isLimitIdentification()) {
                                OnlineLocationProcessor.this.getDefalutPoi();
                            }
                            Logger2 logger2 = OnlineLocationProcessor.this.logger;
                            StringBuilder sb = new StringBuilder();
                            sb.append("requestPoi complete poiEntity is valid and poiId=");
                            sb.append(OnlineLocationProcessor.this.poiEntity.getPoiId());
                            logger2.info(sb.toString());
                            // Success always hands over the poiEntity field, which may by now be
                            // the cached entity chosen by getDefalutPoi.
                            PoiLoader.Callback2 callback = OnlineLocationProcessor.this.loaderCallback;
                            OnlineLocationProcessor processor = OnlineLocationProcessor.this;
                            ((PoiLocateManager.LocateCallback) callback).onSuccess(processor, processor.poiEntity);
                        }
                    }
                });
    }

    // With a limited default poi, fall back to a still valid cached poi
    private void getDefalutPoi() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11099942)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11099942);
            return;
        }
        this.logger.info("request strategy is: " + this.poiEntity.getRequestStrategy() + " get limit defalut poi:  " + this.poiEntity.getPoiId() + " and begin check cache.");
        // When the stored poi is missing or invalid, poiEntity stays the limited one and the
        // caller still reports it as a success.
        PoiEntity cachedPoi = PoiCache.getStoredPoi();
        if (cachedPoi != null && cachedPoi.isPoiValid()) {
            this.logger.info("cache valid and value is : " + cachedPoi.toString());
            // The cached entity takes the current action and source and is marked with strategy 0
            // on both the entity and its location, so it reads as a result of this request.
            cachedPoi.setRequestStrategy(0);
            cachedPoi.setAction(this.poiEntity.getAction());
            cachedPoi.setFrom(this.poiEntity.getFrom());
            this.logger.info("cache value change to action: " + cachedPoi.getAction() + " from: " + cachedPoi.getFrom() + " and strategy change to ST_REQ_POI_BY_HIS_AND_LAT_LON");
            this.poiEntity = cachedPoi;
            cachedPoi.getPoiLocation().poiStrategy = 0;
        }
    }

    /**
     * Builds the poi service request. A null location gives a request carrying only requestType.
     * Otherwise the coordinates are sent with LocationStore's validity flag, and, when address
     * locating is enabled, requestType is 0 and an address is selected, with that address's city,
     * type, id and text.
     */
    private Observable getLocationObservable(MtLocation location) {
        Object[] objArr = {location};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3572581)) {
            return (Observable) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3572581);
        } else if (location == null) {
            return ((IPoiService) client.createService()).getLBSPoiLocation(this.requestType);
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LocationStore instance = LocationStore.getInstance();
            // The validity flag is logged as needFilterSelfPoi and sent with the request.
            // LocationStore is reset right after the request is built, so the flag applies to this
            // one request only.
            boolean isValid = instance.isValid();
            this.logger.info("locate poi with needFilterSelfPoi: " + isValid);

            if (AppInitManager.isAddressLocateEnabled() && this.requestType == 0) {
                PTAddressInfo curAddressInfo = AddressSingleton.getInstance().getAddressInfo();
                if (curAddressInfo != null) {
                    Long cityId = curAddressInfo.cityId;
                    Integer addressType = curAddressInfo.addressType;
                    long rawAddressId = curAddressInfo.addressId;
                    // An address id of 0 or below and an empty address text are sent as null
                    // rather than as their raw values.
                    Long addressId = rawAddressId > 0 ? Long.valueOf(rawAddressId) : null;
                    String addressText = TextUtils.isEmpty(curAddressInfo.address) ? null : curAddressInfo.address;

                    // Prefer the selected address' coordinates when they are set
                    if (validLatitudeAndLongitude(curAddressInfo.latitude, curAddressInfo.longitude)) {
                        latitude = curAddressInfo.latitude;
                        longitude = curAddressInfo.longitude;
                    }

                    // The selected address is copied into PoiManager2 before the request is built,
                    // whichever coordinates end up being used.
                    PoiManager2.getInstance().copyMtAddress(curAddressInfo);

                    Observable addressPoiObservable = ((IPoiService) client.createService()).getLBSPoiLocation(latitude, longitude, this.requestType, isValid, cityId, addressType, addressId, addressText);
                    instance.reset();
                    return addressPoiObservable;
                }
            }

            // Fallback when address locating does not apply or no address is selected: the same
            // call with all address fields null.
            Observable poiObservable = ((IPoiService) client.createService()).getLBSPoiLocation(latitude, longitude, this.requestType, isValid, null, null, null, null);
            instance.reset();
            return poiObservable;
        }
    }

    /**
     * Treats a pair as set only when both values differ from zero by more than 1e-10. For example
     * (0.0, 116.4) fails, so getLocationObservable keeps the device's coordinates, while (39.9,
     * 116.4) passes and replaces them.
     */
    private boolean validLatitudeAndLongitude(double latitude, double longitude) {
        Object[] objArr = {Double.valueOf(latitude), Double.valueOf(longitude)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16118970)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16118970)).booleanValue();
        }
        return Math.abs(latitude) > 1e-10 && Math.abs(longitude) > 1e-10;
    }

    @Override
    public final void onLoadComplete(@NonNull Loader<MtLocation> locationLoader, @Nullable MtLocation mtLocation) {
        Object[] objArr = {locationLoader, mtLocation};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // Stays 0 when the location is null, so a null result is stored as error 200 and monitored
        // as -5000.
        int statusCode = 0;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3590708)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3590708);
            return;
        }
        this.logger.info("onLoadComplete");
        // In debug builds with mock location on, the mocked location replaces the real one before
        // the validity check.
        MtLocation effectiveLocation = (AppInitManager.getAppConfig().isDebug() && AppInitManager.isMockLocationOn()) ? LocationHelper.applyMockLocation(mtLocation) : mtLocation;
        if (effectiveLocation == null || !LocationHelper.isLocationValid(effectiveLocation)) {
            if (effectiveLocation != null) {
                statusCode = effectiveLocation.getStatusCode();
            }
            // The failure is only logged when the app context is available; the recovery steps
            // below run either way.
            if (AppInitManager.getAppContext() != null) {
                if (this.poiLocator == null) {
                    Logger2 logger2 = this.logger;
                    StringBuilder sb = new StringBuilder();
                    sb.append("locate failed:");
                    sb.append(statusCode);
                    sb.append(" mLocationProxy is null");
                    logger2.info(sb.toString());
                } else {
                    Logger2 logger3 = this.logger;
                    StringBuilder sb = new StringBuilder();
                    sb.append("locate failed:");
                    sb.append(statusCode);
                    sb.append(" location token=");
                    sb.append(this.poiLocator.getBizTag());
                    sb.append(" location activity=");
                    sb.append(this.poiLocator.getActivityName());
                    logger3.info(sb.toString());
                }
            }
            // With status code statusCode (0 when the location is null), the stored error is
            // 200 + statusCode and the monitor code is statusCode - 5000. For example, status 20
            // gives 220 and -4980.
            PoiErrorStorage.saveErrorCode(200 + statusCode);
            // stopLocation also removes any handler message still waiting, so a pending timeout
            // cannot call this method a second time.
            stopLocation();
            int monitorCode = statusCode - 5000;
            EasyMonitor.finishTiming("command_locate_sdk_store", monitorCode, "");
            EasyMonitor.startTiming("command_store_online", Poi.TIMEOUT_MILLIS);

            // A failed locate still produces a result: the location-free request lets the service
            // choose a poi without coordinates.
            requestPoi(null);

            LocationCache.getInstance().setLocation(null);
            return;
        }

        // Status 0 marks the locate timing as a success.
        EasyMonitor.finishTiming("command_locate_sdk_store", 0, "");
        EasyMonitor.startTiming("command_store_online", Poi.TIMEOUT_MILLIS);
        LocationHelper.logLocation(effectiveLocation);
        // The location is cached at once without city data, so a location stays cached even if the
        // geo detail request fails.
        cacheLocation(effectiveLocation, (LocationSnapshot) null);
        requestPoi(effectiveLocation);
        // Stopping after the request is sent also removes the pending timeout message, which would
        // otherwise deliver a failed location and start a second request.
        stopLocation();
        geoDetail(effectiveLocation);
    }

    /**
     * Requests city details for a location on the main thread and subscribes with a
     * GeoInfoSubscriber, whose error handler only logs. The location must be non-null because its
     * coordinates are read directly; onLoadComplete calls this only with a valid location.
     */
    private void geoDetail(MtLocation location) {
        Object[] objArr = {location};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5921967)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5921967);
            return;
        }
        Object[] objArr2 = {location};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        Observable observable;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 12176557)) {
            observable = (Observable) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 12176557);
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            observable = ((IPoiService) client.createService()).getLocationDetail(latitude, longitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new ResponseActionWrapper(this, location, 1))
                    .doOnError(new GeoDetailErrorAction(this));
        }
        // The subscription is not stored in the subscription field, so requestPoi's unsubscribe
        // does not cancel it.
        observable.subscribe(new GeoInfoSubscriber(this));
    }

    /**
     * Starts locating. It records the start time, starts the locate timings, creates the loader
     * once, and chooses a timeout. With no loader it posts message 2 at once; otherwise it posts
     * message 1 after the timeout and starts the loader with this as listener.
     */
    private void startLocation() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2263653)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2263653);
            return;
        }
        this.logger.info("startLocation");
        MrnPoiManager.getInstance().setPoiStartTime(System.currentTimeMillis());
        long startTime = Poi.TIMEOUT_MILLIS;
        EasyMonitor.startTiming("command_locate_sdk_store", startTime);
        EasyMonitor.startTiming("command_locate_sdk_store", startTime);
        // The pre-locate timing gets a 10 second budget, that is 10000 ms.
        long minutes = TimeUnit.SECONDS.toMillis(10);
        EasyMonitor.startTiming("command_locate_pre_time_android", minutes);
        int i = 0;
        // The loader is created only once; with no poiLocator it stays null and locating fails
        // through message 2 below.
        if (this.loader == null) {
            final PoiLocator poiLocator = this.poiLocator;
            if (poiLocator != null) {
                this.loader = poiLocator.createLocationLoader(6000L);
            } else {
                this.logger.info("locate need mLocationProxy, but is null");
            }
        }

        EasyMonitor.report("command_locate_pre_time_android", "create_loader", "after create loader");

        // The timeout is 6000 ms when the location service is on and 2000 ms when it is off. On
        // SDK O_MR1 or later with the service off, the loader is dropped and the delay set to 0,
        // so the no-loader path is taken.
        long delay = 6000;
        if (!LocationUtils2.checkLocationServiceStatus(AppInitManager.getAppContext())) {
            delay = 2000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                this.loader = null;
                delay = 0;
            }
            this.logger.info("Location Service has not start");
            // Error code 2 marks a disabled location service; a later failure in onLoadComplete
            // overwrites it.
            PoiErrorStorage.saveErrorCode(2);
        }

        EasyMonitor.report("command_locate_pre_time_android", "check_locate_service", "after check locate service");
        if (this.loader == null) {
            // Message 2 becomes a location with status 21 in onLoadComplete, which stores error
            // 200 + 21 = 221, monitors 21 - 5000 = -4979 and falls back to the location-free
            // request.
            this.handler.sendMessageDelayed(Message.obtain(this.handler, 2), 0);
            EasyMonitor.finishTiming("command_locate_pre_time_android", i, "no perm");
            return;
        }
        // Timeout fallback in case the loader never reports a location
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 1), delay);
        // The listener id 0 is the same i passed as the timing code, and registration comes before
        // startLoading so the first result reaches onLoadComplete.
        this.loader.registerListener(i, this);
        EasyMonitor.finishTiming("command_locate_pre_time_android", i, "begin locate");
        this.loader.startLoading();
    }

    /**
     * Stops locating without dropping the loader: it removes every pending handler message, both
     * timeout and no-loader, and unregisters and stops the loader only if it has started.
     */
    public final void stopLocation() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12019527)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12019527);
            return;
        }
        this.logger.info("stopLocation");
        this.handler.removeCallbacksAndMessages(null);
        Loader<MtLocation> locationLoader = this.loader;
        if (locationLoader != null && locationLoader.isStarted()) {
            this.loader.unregisterListener(this);
            this.loader.stopLoading();
        }
    }

    /**
     * Writes the poi location to the log as JSON through the shared Gson instance; a null location
     * is logged as null.
     */
    public final void logPoiLocation(@Nullable PoiLocation poiLocation) {
        Object[] objArr = {poiLocation};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13672387)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13672387);
            return;
        }
        Logger2 logger2 = this.logger;
        StringBuilder sb = new StringBuilder();
        sb.append("poiLocation result is: ");
        sb.append(GsonHolder.getGson().toJson((Object) poiLocation));
        logger2.info(sb.toString());
    }

    /**
     * Replaces the cached location with a RetailLocation built from mtLocation. When a snapshot is
     * given, its city id, city name and service-area flag are added, so a later call with a
     * snapshot enriches the entry cached earlier without one.
     */
    public final void cacheLocation(@NonNull MtLocation mtLocation, @Nullable LocationSnapshot locationSnapshot) {
        Object[] objArr = {mtLocation, locationSnapshot};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15193273)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15193273);
            return;
        }
        RetailLocation retailLocation = new RetailLocation(mtLocation);
        if (locationSnapshot != null) {
            retailLocation.setCityId(locationSnapshot.getCityId());
            retailLocation.setCityName(locationSnapshot.getCityName());
            retailLocation.setInServiceArea(locationSnapshot.isInServiceArea());
        }
        LocationCache.getInstance().setLocation(retailLocation);
    }

    /**
     * Only logs the failure; the cached location keeps what was stored before. A code of -1 comes
     * from onGeoDetailSuccess when the reply or its data is null.
     */
    public final void onGeoDetailFailed(int code) {
        Object[] objArr = {Integer.valueOf(code)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2413254)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2413254);
            return;
        }
        this.logger.info("get geo detail fail." + code);
    }

}
