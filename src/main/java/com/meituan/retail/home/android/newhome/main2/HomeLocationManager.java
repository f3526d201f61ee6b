/*
 * Receives POI lookup results and passes them on. On success it stores the suggested shipping
 * address and a derived display Address in LocationStore, sends a click report at most once, and
 * then hands the entity to the MrnPoiListener bridge. On error it reports the page, clears the
 * stored Address and passes the error on. One shared instance acts as the PoiCallback for
 * HomePoiManager's lookups, so the reported flag carries over between requests until resetReported
 * or clearReported sets it back to false. forwardStoreChanged notifies the bridge alone, without
 * touching the store or the report.
 */
package com.meituan.retail.home.android.newhome.main2;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.mrn.bridges.MrnPoiListener;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.newhome.report.PageReporter;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.common.android.report.ChaoshiReporter;
import com.meituan.retail.common.android.report.ReportContext;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public final class HomeLocationManager implements PoiCallback {

    /**
     * Checked at the start of each guarded method: when PatchProxy.isSupport matches the method's
     * constant, accessDispatch runs in its place and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    public MrnPoiListener bridge;
    /**
     * Limits reportChaoshiJjqh7tchMcWithPoiResp to one send; it becomes true only after a report
     * has actually gone out.
     */
    public boolean reported;

    public static HomeLocationManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 13393284)) {
            return (HomeLocationManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 13393284);
        }
        // The holder idiom makes the JVM create the instance once, on first access to
        // SingletonHolder.
        return SingletonHolder.instance;
    }

    public HomeLocationManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15704854)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15704854);
        } else {
            this.bridge = new MrnPoiListener();
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 3659390)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 3659390);
        } else {
            this.bridge.onStart();
        }
    }

    @Override
    public void onSuccess(@NonNull PoiEntity poiEntity) {
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 1456489)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 1456489);
        } else {
            // The store and the report run first, so LocationStore already holds the new address
            // when the bridge sees the entity.
            handlePoiResponse(poiEntity);
            this.bridge.onSuccess(poiEntity);
        }
    }

    @Override
    public void onError(@NonNull ApiError<ResponseError> error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, 9610142)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, 9610142);
        } else {
            // The page report runs first, then the stored Address is set to null so no earlier
            // address outlives a failed lookup, and only then is the bridge told.
            PageReporter.report();
            LocationStore.getInstance().setAddress(null);
            this.bridge.onError(error);
        }
    }

    public void resetReported() {
        // Called from HomePoiManager.onCreate so a new home page can send the report again.
        reported = false;
    }

    public void clearReported() {
        // Called from HomePoiManager.onDestroy; it has the same effect as resetReported.
        reported = false;
    }

    public void forwardStoreChanged(PoiEntity poiEntity) {
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 15086801)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 15086801);
        } else {
            // Address-page selections come through here: unlike onSuccess, LocationStore and the
            // report are left untouched.
            this.bridge.onSuccess(poiEntity);
        }
    }

    /**
     * 更新地址信息并上报
     */
    private void handlePoiResponse(PoiEntity poiEntity) {
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 16549352)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 16549352);
            return;
        }
        // The store update precedes the report; the report reads the same PoiLocation.
        handleLocationStore(poiEntity);
        reportChaoshiJjqh7tchMcWithPoiResp(poiEntity.getPoiLocation());
    }

    private void loadAddressPage(PoiEntity poiEntity) {
        // When no address is suggested, the method writes nothing and the stored Address stays as
        // it was.
        ShippingAddress suggestedShippingAddress = poiEntity.getPoiLocation().suggestedShippingAddress;
        if (suggestedShippingAddress != null) {
            Address address = new Address();
            boolean useTip = poiEntity.getAction() == 1;
            boolean located = poiEntity.getPoiLocation().locationType != 0;
            String tip = poiEntity.getPoiLocation().tip;
            address.status = 0;
            address.id = suggestedShippingAddress.id;
            // The chained assignment sets the name and also makes the address name the default
            // tip.
            String addressName = address.name = suggestedShippingAddress.addressName;
            address.latitude = suggestedShippingAddress.latitude;
            address.longitude = suggestedShippingAddress.longitude;
            address.houseNumber = suggestedShippingAddress.houseNumber;
            address.shippingAddressTip = addressName;
            // Example: locationType 3 with action 1 gives status 2 and the server tip;
            // locationType 3 with action 0 gives status 2 and the address name as tip;
            // locationType 0 keeps status 0 and the name whatever the action.
            if (located) {
                if (useTip) {
                    address.shippingAddressTip = tip;
                }
                address.status = 2;
            }
            LocationStore.getInstance().setAddress(address);
        }
    }

    private void handleLocationStore(PoiEntity poiEntity) {
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 4237190)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 4237190);
            return;
        }
        RetailLocation location = LocationCache.getInstance().getLocation();
        // The suggested shipping address, which may be null, is stored only when no cached
        // location with coordinates exists or the request strategy is 0. Otherwise the existing
        // shipping address is kept, but loadAddressPage still runs in every case.
        if (location == null || !location.hasCoordinates() || poiEntity.getRequestStrategy() == 0) {
            LocationStore.getInstance().setShippingAddress(poiEntity.getPoiLocation().suggestedShippingAddress);
        }
        loadAddressPage(poiEntity);
    }

    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Built during holder initialization, so the first getInstance call pays for construction.
         */
        public static HomeLocationManager instance = new HomeLocationManager();
    }

    /**
     * 报表
     */
    private void reportChaoshiJjqh7tchMcWithPoiResp(PoiLocation poiLocation) {
        if (PatchProxy.isSupport(new Object[]{poiLocation}, this, changeQuickRedirect, 14324574)) {
            PatchProxy.accessDispatch(new Object[]{poiLocation}, this, changeQuickRedirect, 14324574);
            return;
        }
        // Once a report has been sent, later successes skip it until the flag is reset.
        if (reported) {
            return;
        }
        HashMap<String, Object> valLab = new HashMap<>();

        // With no address list, the value is the suggested address id, or null when nothing is
        // suggested.
        if (CollectionUtils.isEmpty(poiLocation.shippingAddressList)) {
            //没有收货地址列表
            valLab.put("address_id", poiLocation.suggestedShippingAddress == null ? null : poiLocation.suggestedShippingAddress.id);
        } else {
            StringBuilder shippingAddressIds = new StringBuilder();
            for (ShippingAddress shippingAddress : poiLocation.shippingAddressList) {
                if (shippingAddress == null) {
                    continue;
                }
                // Example: ids 11 and 12 give "11,12," with a trailing comma. Null entries are
                // skipped, so a list holding only nulls gives an empty string, which is not null
                // and is still reported.
                shippingAddressIds.append(shippingAddress.id).append(",");
            }
            valLab.put("address_id", shippingAddressIds.toString());
        }
        // A null value returns early and leaves reported false, so a later success can try the
        // report again.
        if (valLab.get("address_id") == null) {
            return;
        }
        ChaoshiReporter.reportClickEvent(ReportContext.getInstance().getPageName(), "c_ey7o4dd", "b_chaoshi_jjqh7tch_mc", valLab);
        // Set only after the event is sent, so the early returns above never use up the one
        // allowed report.
        reported = true;
    }
}
