package com.meituan.retail.c.android.poi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.base.PoiError;
import com.meituan.retail.c.android.poi.base.PoiException;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.poi.model.GlobalPoi;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.core.android.poi.network.PoiNetwork;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.ArrayList;

/**
 * The store the user shops in, as the retail pages read it.
 */
public final class PoiManager {

    private static final PoiManager INSTANCE = new PoiManager();

    /** Page B's white style: its modules sit on white, not on the page's grey. */
    private volatile boolean whiteStyle;

    public static PoiManager getInstance() {
        return INSTANCE;
    }

    /** The id of the chosen store; -1 when none is chosen. */
    public long getPoiId() {
        return PoiCache.getPoiId();
    }

    /** Whether a store is chosen. */
    public boolean hasPoiId() {
        return getPoiId() > 0;
    }

    /** The chosen store's default delivery type; -1 when it has none. */
    public int getDeliveryType() {
        return PoiManager2.getInstance().getDefaultDeliveryType();
    }

    public boolean useWhiteStyle() {
        return whiteStyle;
    }

    public void setWhiteStyle(boolean whiteStyle) {
        this.whiteStyle = whiteStyle;
    }

    /** Forgets the chosen store. */
    public void clear() {
        PoiCache.setPoiId(-1L);
    }

    private final PoiProvider poiProvider = new PoiProvider();

    /** The retail pages' store requests. */
    public PoiProvider getPoiProvider() {
        return poiProvider;
    }

    /** The Retrofit the store pages create their services on (the app's default one). */
    public Retrofit getRetrofit() {
        return Networks.getDefaultRetrofit();
    }

    /** The poi response that the store-selection page last loaded in full, kept for its next start. */
    private volatile String localPoiResponse;

    /** The chosen store as the store manager holds it. */
    public static PoiEntity getCurrent() {
        return PoiManager2.getInstance().getStoreEntity();
    }

    /** The chosen store, as the older pages copy it (PoiRequest.copyOf) before changing it. */
    public PoiEntity getPoiRequest() {
        return getCurrent();
    }

    public PoiEntity getCurrentPoi() {
        return getCurrent();
    }

    public long getCurrentPoiId() {
        return getPoiId();
    }

    public String getPoiIdString() {
        return String.valueOf(getPoiId());
    }

    /** Whether the chosen store is a real one (a store found for a location), not the default. */
    public boolean isPoiValid() {
        PoiEntity current = getCurrent();
        return current != null && current.isPoiValid();
    }

    public boolean hasPoi() {
        return isPoiValid();
    }

    public boolean hasValidPoi() {
        return isPoiValid();
    }

    public boolean isPoiAvailable() {
        return isPoiValid();
    }

    public boolean hasSelectedPoi() {
        return isPoiValid();
    }

    public boolean isPoiSelected() {
        return isPoiValid();
    }

    /** Whether the user's current location has an address (set by the last location or pick). */
    public boolean hasCurrentAddress() {
        return LocationStore.getInstance().isValid();
    }

    public Address getCurrentAddress() {
        return LocationStore.getInstance().getAddress();
    }

    public long getCityId() {
        return PoiManager2.getInstance().getCityId();
    }

    public String getPoiName() {
        PoiInfo info = currentInfo();
        return info == null ? null : info.poiName;
    }

    /** Whether the chosen store is of the given type. */
    public boolean hasPoiType(int poiType) {
        PoiInfo info = currentInfo();
        return info != null && info.poiType == poiType;
    }

    /** Whether the chosen store is a C3 store, whose home is its own page (store type 3). */
    public boolean isC3Poi() {
        return hasPoiType(3);
    }

    /** 1 when the chosen store delivers to the current address, else 0. */
    public int getDeliveryStatus() {
        PoiInfo info = currentInfo();
        return info != null && info.canBeDelivered ? 1 : 0;
    }

    private static PoiInfo currentInfo() {
        PoiEntity current = getCurrent();
        return current == null ? null : current.getPoiInfo();
    }

    /** The ids of the stores whose stock the chosen store sells, comma separated. */
    public String getStockPois() {
        return PoiManager2.getInstance().getStockPois();
    }

    public String getStockPoiIds() {
        return getStockPois();
    }

    public boolean hasStockPois() {
        String stockPois = getStockPois();
        return !TextUtils.isEmpty(stockPois) && !TextUtils.equals(stockPois, "-1");
    }

    /** Makes the given store the chosen one and tells the store listeners. */
    public void updatePoi(PoiEntity poiEntity) {
        PoiManager2.getInstance().setStore(poiEntity);
    }

    /** Makes the given store the chosen one; from names who chose it. */
    public void updatePoi(PoiInfo poiInfo, String from) {
        PoiLocation location = new PoiLocation();
        location.poiInfoList = new ArrayList<>();
        location.poiInfoList.add(poiInfo);
        PoiEntity entity = new PoiEntity(from);
        entity.setPoiLocation(location);
        updatePoi(entity);
    }

    /** Told whether a store set by id or by its info became the app's store. */
    public interface PoiCallback {
        void onSuccess(@NonNull GlobalPoi poi);

        void onFailure(@NonNull PoiException exception);
    }

    /** Makes the given store the chosen one with the given action; the callback hears at once. */
    public void setPoi(PoiInfo poiInfo, int action, String from, PoiCallback callback) {
        PoiLocation location = new PoiLocation();
        location.poiInfoList = new ArrayList<>();
        location.poiInfoList.add(poiInfo);
        PoiEntity entity = new PoiEntity(from);
        entity.setPoiLocation(location);
        entity.setAction(action);
        updatePoi(entity);
        callback.onSuccess(new GlobalPoi(entity));
    }

    /** Asks the backend for the store with this id and makes it the chosen one. */
    public void setPoiById(long poiId, final String from, final PoiCallback callback) {
        PoiManager2.getInstance().setPoiByAddressList(poiId, 0L, from, new PoiManager2.PoiCallback() {
            @Override
            public void onStoreSelected(@NonNull PoiEntity poiEntity) {
                callback.onSuccess(new GlobalPoi(poiEntity));
            }

            @Override
            public void onError(@NonNull com.meituan.retail.core.android.poi.base.PoiResult poiResult) {
                callback.onFailure(new PoiException(poiResult.getErrorMessage()));
            }
        });
    }

    /** Makes the store with this id the chosen one, as setPoiById does; a failure keeps the current one. */
    public void switchPoi(long poiId, String from) {
        setPoiById(poiId, from, new PoiCallback() {
            @Override
            public void onSuccess(@NonNull GlobalPoi poi) {
            }

            @Override
            public void onFailure(@NonNull PoiException exception) {
            }
        });
    }

    /** Told whether the store of a chosen address became the app's store. */
    public interface Callback {
        void onSuccess(@NonNull PoiEntity poiEntity);

        void onFailure(@NonNull PoiError error);
    }

    /**
     * Applies an external jump link's address list as the link's native path does
     * (ExternalJumpListener): the list's first store becomes the app's store under from.
     */
    public void updatePoiWithJumpLink(AddressRespV2 jumpLinkData, String from, final Callback callback) {
        PoiInfo poiInfo = jumpLinkData == null || CollectionUtils.isEmpty(jumpLinkData.getPoiList())
                ? null : jumpLinkData.getPoiList().get(0);
        PoiManager2.applyAddressList(jumpLinkData, poiInfo, from, new PoiManager2.PoiCallback() {
            @Override
            public void onStoreSelected(@NonNull PoiEntity poiEntity) {
                callback.onSuccess(poiEntity);
            }

            @Override
            public void onError(@NonNull PoiResult poiResult) {
                callback.onFailure(new PoiError(poiResult.getErrorMessage()));
            }
        });
    }

    public void addListener(Poi.StoreChangeListener listener) {
        PoiManager2.getInstance().addListener(listener);
    }

    public void removeListener(Poi.StoreChangeListener listener) {
        PoiManager2.getInstance().removeListener(listener);
    }

    public void addOnStoreChangedListener(Poi.StoreChangeListener listener) {
        addListener(listener);
    }

    public void removeOnStoreChangedListener(Poi.StoreChangeListener listener) {
        removeListener(listener);
    }

    public String getLocalPoiResponse() {
        return localPoiResponse;
    }

    public void setLocalPoiResponse(String response) {
        localPoiResponse = response;
    }

    /** The locating that pages ask for the device's city: this manager. */
    public PoiManager getLocationProvider() {
        return this;
    }

    /** Locates the device once; the listener hears its city location or why there is none. */
    public com.meituan.retail.c.android.poi.Poi.LocationRequest requestCityLocation(com.meituan.retail.c.android.poi.Poi.PoiListener listener) {
        return locate().addListener(listener);
    }

    /** Locates the device once, through the store module's locating (the scene token its store requests use). */
    public LocateRequest locate() {
        LocateRequest request = new LocateRequest();
        ((PoiNetwork) PoiManager2.getInstance().getPoiService()).requestLocation(null, "mc-14ddf04277ec8b9c", request);
        return request;
    }

    /**
     * A running locating: its listeners hear the location (a CityLocation) or why there is none; a
     * listener added after the answer hears it at once.
     */
    public static final class LocateRequest implements Poi.Callback2<RetailLocation>, com.meituan.retail.c.android.poi.Poi.LocationRequest {
        private final ArrayList<com.meituan.retail.c.android.poi.Poi.PoiListener> listeners = new ArrayList<>();
        private CityLocation location;
        private PoiError error;

        public LocateRequest addListener(com.meituan.retail.c.android.poi.Poi.PoiListener listener) {
            if (location != null) {
                listener.onSuccess(location);
            } else if (error != null) {
                listener.onError(error);
            } else {
                listeners.add(listener);
            }
            return this;
        }

        @Override
        public void onSuccess(@NonNull RetailLocation result) {
            LocationCache.getInstance().setLocation(result);
            location = new CityLocation(result.getLatitude(), result.getLongitude());
            location.setCityId(result.getCityId());
            location.setCityName(result.getCityName());
            for (com.meituan.retail.c.android.poi.Poi.PoiListener listener : listeners) {
                listener.onSuccess(location);
            }
            listeners.clear();
        }

        /** The listeners added so far hear nothing more. */
        @Override
        public void cancel() {
            listeners.clear();
        }

        @Override
        public void onError(@NonNull PoiResult result) {
            error = new PoiError(result.getErrorMessage());
            for (com.meituan.retail.c.android.poi.Poi.PoiListener listener : listeners) {
                listener.onError(error);
            }
            listeners.clear();
        }
    }
}
