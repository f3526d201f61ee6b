/*
 * Process-wide singleton that holds the current store entity and a set of scalar copies of its
 * fields, so lookups still answer when the entity is invalid. At construction it restores those
 * scalars from the cache, either from a cached PoiLocation JSON or from per-field PoiCache
 * entries, and then sets up the network factory. applyStore is the single entry point that
 * replaces the entity: it mirrors the fields into the instance and into PoiCache keyed by poiId,
 * posts store-change callbacks to the main scheduler and runs a StoreUpdateNotifier. Address
 * lookups go through fetchAddressList, the AddressListFetcher and an AddressCallbackWrapper, and
 * applyAddressList turns a matched PoiInfo into a new store entity.
 */
package com.meituan.retail.android.poi;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.mrn.bridges.MrnPoiManager;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.base.ThreadSafeList;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.AddressPoiResult;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.c.android.poi.model.CachePoi;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.core.android.poi.network.IPoiService;
import com.meituan.retail.core.android.poi.network.PoiNetwork;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.LogUtils2;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.sankuai.meituan.address.PTAddressInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 门店模块
 */
public final class PoiManager2 extends ThreadSafeList<Poi.StoreChangeListener> implements Poi {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Nullable
    public PoiNetwork poiService;
    @NonNull
    public volatile PoiEntity storeEntity;//当前门店
    /**
     * These scalars are fallback copies: the getters return them when the entity reports -1, empty
     * text or no PoiInfo. They are filled from the cache at construction and rewritten on every
     * applyStore.
     */
    public long poiId;
    public String deliveryRegionKey;
    public String address;
    public String stockPois;
    public long bizId;
    public long cityId;
    public String cityName;
    public int poiShowType;
    public int locationType;
    public int banTips;
    /**
     * Written only by cacheLocalAddress, which stores the entity's city id and city name here.
     */
    public long addressId;
    public String addressName;
    public String poiKey;
    public AddressListFetcher addressFetcher;
    public GeoInfoFetcher geoInfoFetcher;
    public ThreadSafeList<Poi.Refreshable> poiListeners;

    @Nullable
    public NetworkCallback networkFactory;


    public interface Listener {
    }

    /**
     * 请求门店信息回调
     */
    public interface AddressCallback {

        void onAddressFetched(@NonNull AddressRespV2 addressRespV2);

        void onAddressFetchError(@NonNull ApiError<ResponseError> error);
    }

    /**
     * 请求门店信息回调
     */
    public interface PoiCallback {

        void onStoreSelected(@NonNull PoiEntity poiEntity);

        void onError(@NonNull PoiResult poiResult);
    }

    /**
     * 门店请求器
     */
    public static final class AddressListFetcher {

        public Subscription addressSubscription;
        public Subscription retrySubscription;

        /**
         * Any earlier request is unsubscribed first, so only the latest request can reach its
         * callback; the response stream is delivered through an AddressListCallbackAdapter
         * wrapping the given callback.
         */
        public void requestAddresses(String poiIds, int serviceType, long bizId, AddressCallback callback) {
            cancel();
            addressSubscription = ((IPoiService) PoiManager2.getInstance().networkFactory.createService())
                    .getAddressListInfoByPoiIds(poiIds, serviceType, bizId)
                    .subscribe(new AddressListCallbackAdapter(callback));
        }

        // 取消上一次未完成的请求
        private void cancel() {
            // The field is cleared after unsubscribing, so a second cancel with no request in
            // between does nothing.
            Subscription subscription = addressSubscription;
            if (subscription != null) {
                subscription.unsubscribe();
                addressSubscription = null;
            }
        }
    }

    /**
     * Reverse-geocode lookup of a location; only the latest lookup stays subscribed.
     */
    public static final class GeoInfoFetcher {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Subscription subscription;
    }

    public static final class PoiManagerHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and makes
         * other threads wait during class initialization.
         */
        public static PoiManager2 INSTANCE = new PoiManager2();
    }

    /**
     * The order matters: the fetchers and listener list exist before anything else, initData fills
     * the fields before they are logged, and initNetwork runs last, so networkFactory and
     * poiService stay null until the constructor ends.
     */
    public PoiManager2() {
        addressFetcher = new AddressListFetcher();
        geoInfoFetcher = new GeoInfoFetcher();
        poiListeners = new ThreadSafeList<>();
        AppInitManager.getInstance().mark("poi_mgr_begin");
        LogUtils3.logDebug("retail_poi", "PoiManager() \u521d\u59cb\u5316=" + AppInitManager.getInstance().isLoggedIn());

        initData();

        AppInitManager.getInstance().mark("poi_mgr_after_cache");
        LogUtils2.logPoiStore(
                "PoiManager() mCachePoiId:=" + poiId
                        + " mCacheBizId=" + bizId
                        + " mCacheStockPois=" + (stockPois == null ? "" : stockPois)
                        + " mCacheCityId=" + cityId
                        + " mCacheCityName=" + cityName
        );
        initNetwork(new PoiServiceFactory(), AppInitManager.getInstance().getLocation());
        AppInitManager.getInstance().mark("poi_mgr_end");
    }

    private void initData() {
        // Starting from an invalid entity makes the getters fall back to the cached scalar fields
        // until the first applyStore.
        storeEntity = PoiEntity.createInvalid();

        if (MrnPoiManager.getInstance().isMrnPoiEnabled()) {
            loadFromCachePoi();
        } else {
            loadCachedPoi();
        }
    }

    // 从缓存的 PoiLocation 中恢复门店字段
    private void loadFromCachePoi() {
        PoiLocation poiLocation = null;
        CachePoi cachePoi = PoiCache.getCachedPoi();
        // Only a missing entry or empty JSON falls back to loadCachedPoi. An entry that fails to
        // parse, or has no usable first PoiInfo, leaves the fields at their Java defaults, for
        // example 0 for poiId.
        if (cachePoi != null && !TextUtils.isEmpty(cachePoi.getPoiResponse())) {
            try {
                poiLocation = GsonHolder.getGson().fromJson(cachePoi.getPoiResponse(), PoiLocation.class);
            } catch (JsonSyntaxException e) {
                // 缓存内容无法解析时忽略
            }
            if (poiLocation != null && !CollectionUtils.isEmpty(poiLocation.poiInfoList)) {
                // Only the first PoiInfo of the list is restored; locationType and banTips come
                // from the enclosing PoiLocation instead.
                PoiInfo poiInfo = poiLocation.poiInfoList.get(0);
                if (poiInfo != null) {
                    poiId = poiInfo.poiId;
                    deliveryRegionKey = poiInfo.deliveryRegionKey;
                    address = poiInfo.address;
                    bizId = poiInfo.bizId;
                    stockPois = poiInfo.stockPois;
                    cityId = poiInfo.cityId;
                    cityName = poiInfo.cityName;
                    poiShowType = poiInfo.poiShowType;
                    locationType = poiLocation.locationType;
                    banTips = poiLocation.banTips;
                }
            }
        } else {
            loadCachedPoi();
        }
    }

    private void initNetwork(NetworkCallback networkFactory, com.meituan.android.privacy.locate.LocationLoaderWrapper locationManager) {
        LogUtils2.logPoiStore("PoiManager init");
        this.networkFactory = networkFactory;
        this.poiService = new PoiNetwork(networkFactory, locationManager);
    }

    /**
     * Delegates to applyStore; both are synchronized on this instance, and the lock is reentrant.
     */
    public final synchronized void setStore(@NonNull PoiEntity newStoreInfo) {
        applyStore(newStoreInfo);
    }

    public final synchronized void applyStore(@NonNull PoiEntity storeEntity) {

        PoiEntity oldPoiEntity = this.storeEntity;

        // A null entity is rejected with an exception while logged in; otherwise it is replaced by
        // a default entity.
        if (storeEntity == null) {
            if (AppInitManager.getInstance().isLoggedIn()) {
                throw new NullPointerException("storeEntity can not be null, please use PoiEntity.createEmpty() to create a instance");
            }
            storeEntity = PoiEntity.createDefault();
        }

        //1.缓存 storeEntity
        this.storeEntity = storeEntity;

        //2.本地缓存各个字段
        poiId = storeEntity.getPoiId();
        // When the entity has no PoiInfo, deliveryRegionKey and address keep their previous values
        // rather than being cleared.
        if (storeEntity.getPoiInfo() != null) {
            deliveryRegionKey = storeEntity.getPoiInfo().deliveryRegionKey;
        }
        bizId = storeEntity.getBizId();
        cityId = storeEntity.getCityId();
        cityName = storeEntity.getCityName();
        poiShowType = storeEntity.getPoiShowType();
        banTips = storeEntity.getBanTips();
        locationType = storeEntity.getLocationType();
        if (storeEntity.getPoiInfo() != null) {
            address = storeEntity.getPoiInfo().address;
        }
        // Each value is stored under the new poiId, and the id itself is stored too, so
        // loadCachedPoi can read the id first and then restore the matching values.
        PoiCache.setPoiId(poiId);
        PoiCache.setDeliveryRegionKey(poiId, deliveryRegionKey);
        PoiCache.setBizId(poiId, bizId);
        PoiCache.setPoiCityId(poiId, cityId);
        PoiCache.setPoiCityName(poiId, cityName);
        PoiCache.setPoiShowType(poiId, poiShowType);
        PoiCache.setStoreAddress(poiId, address);
        PoiCache.setBanTips(poiId, banTips);
        PoiCache.setLocationType(poiId, locationType);

        //3.其他异常逻辑
        if (storeEntity.hasPoiInfoList()) {
            // this.storeEntity is the same object as the parameter, since it was assigned above.
            PoiLocation poiLocation = this.storeEntity.getPoiLocation();

            // Cache index rule: -1 when the entity's poiId is -1; 1 when the location is limited,
            // has locationType 1 or is a default POI; otherwise 0. For example, poiId 1234 with
            // locationType 1 gives 1.
            int cacheIndex = -1;
            if (this.storeEntity.getPoiId() != -1) {
                if (poiLocation.limitIdentification
                        || poiLocation.locationType == 1
                        || poiLocation.isDefaultPoi) {
                    cacheIndex = 1;
                } else {
                    cacheIndex = 0;
                }
            }
            this.storeEntity.setCachedIndex(cacheIndex);

            cacheLocalAddress(this.storeEntity);

            // The entity is persisted only when it is not limited and its last time is zero or
            // negative; an entity with a positive last time is not written back.
            if (!storeEntity.isLimitIdentification() && (storeEntity.getLastTime() <= 0)) {
                //更新缓存
                PoiCache.saveStoredPoi(storeEntity);
            }
            //stockPois为空时用poiId补齐
            PoiInfo storedPoiInfo = storeEntity.getPoiInfo();
            // An empty stockPois is filled with the POI id as text, so poiId 1234 gives "1234".
            if (storedPoiInfo != null && TextUtils.isEmpty(storedPoiInfo.stockPois)) {
                storedPoiInfo.stockPois = "" + storedPoiInfo.poiId;
            }

        }

        // Read after the fill-in step above, and written to PoiCache under the same poiId as the
        // other fields.
        stockPois = this.storeEntity.getStockPois();
        PoiCache.setStockPois(poiId, stockPois);


        //4. 通知门店变化
        if (isStoreChanged(oldPoiEntity, storeEntity)) {
            notifyStoreChanged(storeEntity);
        }

        //5. 下发粘性
        StoreUpdateNotifier storeUpdateNotifier = new StoreUpdateNotifier(PoiManager2.this, oldPoiEntity, storeEntity);
        // On the main thread the notifier runs at once. On any other thread it is posted to the
        // main thread, so listeners never run on the caller's thread while this lock is held.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            storeUpdateNotifier.run();
        } else {
            Schedulers2.getMainScheduler().schedule(storeUpdateNotifier, 0L);
        }

        //6.打印日志
        LogUtils2.logPoiStore("set poi id=" + storeEntity.getPoiId() + " from=" + storeEntity.getFrom() + " action=" + storeEntity.getAction());
    }


    /**
     * Looks up the single POI id with serviceType 1 and tags the request as coming from a jump
     * link.
     */
    public final synchronized void setPoiByAddressList(final long poiId, long bizId, String appLogId, @Nullable final PoiCallback callback) {
        setPoiByAddressList(poiId, bizId, appLogId, "from_jump_link_specified", callback);
    }


    private synchronized void setPoiByAddressList(final long poiId, long bizId, String appLogId, String businessInfo, @Nullable final PoiCallback callback) {
        LogUtils2.logPoiStore("setPoiByAddressList=" + poiId);
        // The id goes out as decimal text (1234 becomes "1234"), and the AddressMatchCallback
        // receives the original poiId and appLogId.
        fetchAddressList(String.valueOf(poiId), 1, bizId, new AddressMatchCallback(PoiManager2.this, callback, poiId, appLogId));
    }

    public static void setLocationAddress(Address address) {
        LocationStore.getInstance().setAddress(address);
    }

    public final void cacheLocalAddress(PoiEntity poiEntity) {
        // Only valid entities whose action is 1 update the local address id and name; all others
        // leave them unchanged.
        if (poiEntity == null || !poiEntity.isPoiValid()) {
            return;
        }
        if (poiEntity.getAction() != 1) {
            return;
        }
        long cacheId = poiEntity.getCityId();
        String cacheName = poiEntity.getCityName();
        setLocalAddressIdAndName(cacheId, cacheName);
    }

    private void setLocalAddressIdAndName(long cacheId, String cacheName) {
        addressId = cacheId;
        addressName = cacheName;
    }

    /**
     * On a match, builds a one-entry PoiLocation with strategy 1 and an Address taken from the
     * PoiInfo's coordinates and address text. It saves the location to the MRN manager, applies it
     * as the store, updates LocationStore and then calls the callback. With no match, the callback
     * gets error code 12. The shipping-address step at the end runs in both cases.
     */
    public static void applyAddressList(@NonNull AddressRespV2 addressResp, final PoiInfo matchedPoiInfo, String from, @Nullable final PoiCallback callback) {
        if (null != matchedPoiInfo) {
            PoiEntity poiEntity = new PoiEntity(from);

            PoiLocation poiLocation = new PoiLocation();
            ArrayList<PoiInfo> poiList = new ArrayList<>(1);
            poiLocation.poiInfoList = poiList;
            poiList.add(matchedPoiInfo);
            poiLocation.poiStrategy = 1;
            com.meituan.retail.c.android.poi.model.Address dAddress = new com.meituan.retail.c.android.poi.model.Address();
            dAddress.latitude = matchedPoiInfo.latitude;
            dAddress.longitude = matchedPoiInfo.longitude;
            dAddress.name = matchedPoiInfo.address;
            dAddress.status = 0;
            // The tip mirrors the name, and becomes an empty string when the name is null or
            // empty.
            dAddress.shippingAddressTip = TextUtils.isEmpty(dAddress.name) ? "" : dAddress.name;
            poiLocation.suggestedShippingAddress = ShippingAddress.fromAddress(dAddress);

            poiEntity.setPoiLocation(poiLocation);

            MrnPoiManager.getInstance().saveLocation(poiLocation);

            poiEntity.setRequestStrategy(poiLocation.poiStrategy);

            LogUtils2.logPoiStore("setPoiByAddressListV2 success = " + poiEntity.getPoiId());

            // The method is static, so it applies the store through the singleton; setStore runs
            // before the callback, so the callback sees the new store.
            getInstance().setStore(poiEntity);
            setLocationAddress(dAddress);
            if (callback != null) {
                callback.onStoreSelected(poiEntity);
            }
        } else {
            LogUtils2.logPoiStore("fetchAddressList error poiInfo is null");
            if (callback != null) {
                PoiResult poiResult = new PoiResult(12, "fetchAddressList error poiInfo is null");
                callback.onError(poiResult);
            }
        }

        if (addressResp != null) {
            List<AddressPoiResult> addresses = addressResp.getAddressList();
            if (!CollectionUtils.isEmpty(addresses)) {
                ShippingAddress mainAddress = extractMainShippingAddress(addresses);
                if (mainAddress != null) {
                    LocationStore.getInstance().setShippingAddress(mainAddress);
                }
            }
        }
    }

    // 取第一个有效 id 的收货地址
    private static ShippingAddress extractMainShippingAddress(List<AddressPoiResult> addresses) {
        // Returns the first entry whose address id is positive; with none, it returns null and
        // LocationStore is left unchanged.
        for (AddressPoiResult result : addresses) {
            if (result != null && result.getAddress() != null && result.getAddress().id > 0L) {
                return result.getAddress();
            }
        }
        return null;
    }

    public final long getBizId2() {
        long bizId2 = getStoreEntity().getBizId();
        // The entity value wins unless it is -1; for example, entity -1 with a cached bizId of 7
        // gives 7.
        bizId2 = (bizId2 == -1) ? this.bizId : bizId2;
        LogUtils3.logDebug("retail_poi", "PoiManager() getBizId()  : " + bizId2);
        return bizId2;
    }

    /**
     * 当前门店的cityId
     */
    public final long getCityId() {
        long cityId = getStoreEntity().getCityId();
        return cityId == -1 ? this.cityId : cityId;
    }

    /**
     * 当前门店的cityName
     */
    public final String getCityName() {
        String cityName = getStoreEntity().getCityName();
        // The cached name is used only when the entity's name is empty and the cached one is not;
        // if both are empty, the entity's value is returned as it is.
        if (TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(this.cityName)) {
            cityName = this.cityName;
        }
        return cityName;
    }

    @Override
    public final int getDefaultDeliveryType() {
        PoiInfo poiInfo = getStoreEntity().getPoiInfo();
        // Unlike the other getters, there is no cached fallback: no PoiInfo gives -1.
        return poiInfo == null ? -1 : poiInfo.defaultDeliveryType;
    }

    @Override
    public final String getDeliveryRegionKey() {
        PoiInfo poiInfo = getStoreEntity().getPoiInfo();
        return poiInfo == null ? null : poiInfo.deliveryRegionKey;
    }

    public final long getPoiId2() {
        long poiId = getStoreEntity().getPoiId();
        String fromLocal = "";
        // An entity poiId of -1 switches to the cached id, and the log marks it with from local:
        // true.
        if (poiId == -1) {
            poiId = this.poiId;
            fromLocal = "true";
        }

        LogUtils2.logPoiStore("PoiManager() getPoiId()  : " + poiId + "from local: " + fromLocal);
        return poiId;
    }

    public final int getPoiShowType() {
        PoiInfo poiInfo = getStoreEntity().getPoiInfo();
        // The cached value is used only when the entity has no PoiInfo, not when the PoiInfo
        // carries -1.
        return poiInfo != null ? poiInfo.poiShowType : poiShowType;
    }

    public final String getStockPois() {
        String stockPoisFromEntity = getStoreEntity().getStockPois();

        // Both empty text and "-1" count as invalid. Entity "-1" with field "1234" returns "1234";
        // if both are invalid, the entity's value is returned.
        boolean entityTextInvalid = TextUtils.equals(stockPoisFromEntity, String.valueOf(-1)) || TextUtils.isEmpty(stockPoisFromEntity);
        boolean fieldTextInvalid = TextUtils.isEmpty(stockPois) || TextUtils.equals(stockPois, String.valueOf(-1));

        if (entityTextInvalid && !fieldTextInvalid) {
            return stockPois;
        } else {
            return stockPoisFromEntity;
        }
    }

    public final String getAddress() {
        PoiInfo poiInfo = getStoreEntity().getPoiInfo();
        return poiInfo == null ? address : poiInfo.address;
    }

    @Override
    public final boolean isAddressChanged() {
        // Compares the snapshot taken by copyMtAddress with the singleton's current address. It
        // returns false when either one is missing, and true on the first of the six fields that
        // differs; coordinates are compared as exact values.
        PTAddressInfo addressInfo = getMTAddressLocal();
        if (addressInfo == null) return false;

        PTAddressInfo newAddressInfo = com.meituan.android.singleton.AddressSingleton.getInstance().getAddressInfo();
        if (newAddressInfo == null) return false;

        if (addressInfo.cityId != newAddressInfo.cityId) {
            return true;
        } else if (addressInfo.addressType != newAddressInfo.addressType) {
            return true;
        } else if (addressInfo.addressId != newAddressInfo.addressId) {
            return true;
        } else if (!TextUtils.equals(addressInfo.address, newAddressInfo.address)) {
            return true;
        } else if (addressInfo.latitude != newAddressInfo.latitude) {
            return true;
        } else if (addressInfo.longitude != newAddressInfo.longitude) {
            return true;
        }
        return false;

    }

    /**
     * Snapshot filled only by copyMtAddress; it stays null until that is called, so
     * isAddressChanged reports false before then.
     */
    public PTAddressInfo mtAddress;

    private PTAddressInfo getMTAddressLocal() {
        if (mtAddress == null) {
            LogUtils3.logDebug("retail_poi", "getMTAddressLocal() is null");
        }
        return mtAddress;
    }

    public final void copyMtAddress(PTAddressInfo newAddressInfo) {
        // A new object holds exactly the six fields that isAddressChanged compares, so later
        // changes to the argument do not affect the snapshot.
        mtAddress = new PTAddressInfo();
        mtAddress.cityId = newAddressInfo.cityId;
        mtAddress.addressType = newAddressInfo.addressType;
        mtAddress.addressId = newAddressInfo.addressId;
        mtAddress.address = newAddressInfo.address;
        mtAddress.latitude = newAddressInfo.latitude;
        mtAddress.longitude = newAddressInfo.longitude;
    }

    /**
     * 门店是否发生了切换
     */
    public final boolean isStoreChanged(PoiEntity old, PoiEntity newOne) {
        // An old entity with action -1 always counts as a change. Otherwise two entities without
        // POI lists count as unchanged, one with and one without count as changed, and two with
        // lists are compared by poiId.
        if (old.getAction() == -1) {
            return true;
        }

        if (!old.hasPoiInfoList() && !newOne.hasPoiInfoList()) {
            return false;
        } else if (!old.hasPoiInfoList() || !newOne.hasPoiInfoList()) {
            return true;
        } else if (old.getPoiId() != newOne.getPoiId()) {
            return true;
        }

        return false;
    }

    public final boolean isDefaultPoi() {
        boolean poiValid = getStoreEntity().isPoiValid();
        // True when the entity is valid, or when a cached poiId other than -1 exists.
        if (!poiValid && poiId != -1) {
            poiValid = true;
        }

        return poiValid;
    }

    public final void loadCachedPoi() {
        // The current id is read first because every other value is stored under that id.
        poiId = PoiCache.getPoiId();
        deliveryRegionKey = PoiCache.getDeliveryRegionKey(poiId);
        address = PoiCache.getStoreAddress(poiId);
        bizId = PoiCache.getBizId(poiId);
        stockPois = PoiCache.getStockPois(poiId);
        cityId = PoiCache.getPoiCityId(poiId);
        cityName = PoiCache.getPoiCityName(poiId);
        poiShowType = PoiCache.getPoiShowType(poiId);
        locationType = PoiCache.getLocationType(poiId);
        banTips = PoiCache.getBanTips(poiId);
    }

    public final void notifyStoreChanged(@NonNull PoiEntity entity) {

        LogUtils2.logPoiStore("onStoreChanged catch" + entity.toString());
        //向所有注册的 listener 更新
        Schedulers2.getMainScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                for (Poi.StoreChangeListener listener : snapshot()) {
                    try {
                        listener.onStoreChanged(entity);
                    } catch (Exception e) {
                        LogUtils2.logDebug("\u95e8\u5e97\u5207\u6362\u51fa\u73b0\u5f02\u5e38 : " + e);
                    }
                }
            }
        }, 0L);
    }

    public final void setPoiKey(String poiKey) {
        this.poiKey = poiKey;
    }

    public final void addListener(@NonNull Poi.StoreChangeListener listener) {
        add(listener);
    }

    public final void removeListener(@NonNull Poi.StoreChangeListener listener) {
        remove(listener);
    }

    public final synchronized void fetchAddressList(String poiIds, int serviceType, long bizId, @Nullable AddressCallback callback) {
        LogUtils2.logPoiStore("fetchAddressList poiIds=" + poiIds);
        // The wrapper tolerates a null callback and turns a null response into an error, so
        // callers may pass null.
        addressFetcher.requestAddresses(poiIds, serviceType, bizId, new AddressCallbackWrapper(callback));
    }

    public static PoiManager2 getInstance() {
        return PoiManagerHolder.INSTANCE;
    }

    @NonNull
    public final Poi.PoiMarker getPoiService() {
        return poiService;
    }

    @NonNull
    public final synchronized PoiEntity getStoreEntity() {
        return storeEntity;
    }

    public final long getAddressId() {
        return addressId;
    }

    public final String getAddressName() {
        return addressName;
    }

    public final String getPoiKey() {
        return poiKey;
    }
}
