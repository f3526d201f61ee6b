package com.meituan.retail.c.android.poi;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.android.poi.processor.OnlineLocationProcessor;
import com.meituan.retail.android.poi.processor.PoiLoader;
import com.meituan.retail.android.poi.processor.PoiRequestFactory;
import com.meituan.retail.c.android.model.base.BaseModel;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.network.PoiLocateManager;

/**
 * The store requests the RN POI module starts: locating again (PoiLocationManager), and asking the
 * backend for the store serving an address the user chose, through the store module's online
 * request with that address in place of a located fix.
 */
public final class PoiLocator {
    private static final PoiLocator INSTANCE = new PoiLocator();

    private PoiLocator() {
    }

    public static PoiLocator getInstance() {
        return INSTANCE;
    }

    public void startLocation(Activity activity, int strategy, String from, PoiCallback callback) {
        PoiLocationManager.getInstance().startLocate(activity, strategy, from, callback);
    }

    /**
     * Asks for the store serving the address with the given strategy (1: by the address) and, when
     * applyStore, makes it the app's store under from. The store's suggested shipping address is
     * the given address. addressName is the address text, logged with the request.
     */
    public void updatePoiWithAddress(@NonNull Address address, String addressName, int strategy, final String from,
                                     final boolean applyStore, @NonNull final PoiLocationCallback callback) {
        LogUtils.log("updatePoiWithAddress " + addressName + " from " + from);
        OnlineLocationProcessor processor = PoiRequestFactory.newRetryRequest(
                com.meituan.retail.core.android.poi.network.PoiLocator.newPoiLocator(null, "mc-14ddf04277ec8b9c"),
                strategy, PoiManager2.getInstance().networkFactory);
        MtLocation location = new MtLocation("MT");
        location.setLatitude(address.latitude);
        location.setLongitude(address.longitude);
        processor.address = address;
        processor.lastLocation = location;
        callback.onLocating();
        processor.load(new PoiLocateManager.LocateCallback() {
            @Override
            public void onSuccess(@NonNull PoiLoader<PoiEntity> loader, @NonNull PoiEntity poiEntity) {
                loader.stop();
                poiEntity.setFrom(from);
                if (applyStore) {
                    PoiManager2.getInstance().setStore(poiEntity);
                }
                callback.onSuccess(poiEntity);
            }

            @Override
            public void onFailed(@NonNull PoiLoader<PoiEntity> loader, @NonNull PoiResult result) {
                loader.stop();
                callback.onFailure(new NetworkResponse<BaseModel>(result.code, result.getErrorMessage(), null));
            }
        });
    }
}
