/*
 * Singleton that keeps at most one poi locate request at a time. The request methods end in one of
 * three ways. They may answer from PoiManager2's stored entity when it is valid. They may
 * re-attach the caller to the existing request when it has status 1 and error code 1. Otherwise
 * they cancel the old request, build an auto-locate PoiConfig with a NormalPoiCallback, call
 * onStart and issue a new request. NormalPoiCallback writes the result, or a default entity on
 * failure, into PoiManager2's store before forwarding it. Each method first checks PatchProxy and
 * returns after dispatching.
 */
package com.meituan.retail.android.poi;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.home.android.newhome.main2.HomePoiManager;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.PoiConfig;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.poi.network.PoiRequestService;
import com.meituan.retail.common.android.utils.LogUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls share one
     * object.
     */
    public static PoiManager instance;
    /**
     * The single tracked request; each new request replaces it, and cancelRequest clears it.
     */
    public Poi.LocationRequest currentRequest;

    @NonNull
    public static synchronized PoiManager getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13812936)) {
            return (PoiManager) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13812936);
        }
        if (instance == null) {
            instance = new PoiManager();
        }
        return instance;
    }

    public final void cancelRequest() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12250049)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12250049);
            return;
        }
        // The null check makes repeated cancels harmless: the second call finds nothing to cancel.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    /**
     * Nothing happens after logging when callback is null; checkActivity is passed on as the
     * config's show-all flag.
     */
    public final void requestPoiWithCheck(Activity activity, String from, boolean checkActivity, PoiCallback callback) {
        Object[] objArr = {activity, new Integer(0), from, new Byte(checkActivity ? (byte) 1 : (byte) 0), callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1090176)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1090176);
            return;
        }
        LogUtils2.logPoiStore("requestPoi from=" + from + " strategy=0 checkActivity=" + checkActivity);
        if (callback != null) {
            // The existing request is reused only when its status is 1 and its error code is 1; no
            // request, or any other combination, starts a fresh one.
            if (this.currentRequest == null || this.currentRequest.getStatus() != 1 || this.currentRequest.getErrorCode() != 1) {
                PoiConfig.Builder builder = PoiConfig.newBuilder();
                builder.resetSortType();
                builder.setAutoLocate();
                builder.setShowAll(checkActivity);
                builder.setPoiFilter(new NormalPoiCallback(from, callback));
                PoiConfig config = builder.build();
                // Cancels the old request before the new one is assigned, so the field never
                // points at a request that was replaced while it still runs.
                cancelRequest();
                callback.onStart();
                this.currentRequest = ((PoiRequestService) PoiManager2.getInstance().getPoiService()).request(activity, "mc-14ddf04277ec8b9c", config);
                return;
            }
            // Re-attaches this callback to the running request; unlike the new-request branch,
            // onStart is not called here.
            this.currentRequest.start(callback);
        }
    }

    /**
     * The callback must be a HomePoiManager.PoiSwitchListener, because onSuccess and onStart are
     * called through that cast.
     */
    public final void requestPoiFromInitApp(Activity activity, @NonNull PoiCallback callback) {
        Object[] objArr = {activity, new Integer(0), "FROM_INIT_APP", callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6570874)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6570874);
            return;
        }
        LogUtils2.logPoiStore("requestPoiTargetIntent from=FROM_INIT_APP strategy=0");
        PoiEntity currentEntity = PoiManager2.getInstance().getStoreEntity();
        // A valid stored entity short-circuits everything: no network request is made, onStart is
        // never called, and the callback gets onSuccess at once.
        if (currentEntity.isPoiValid()) {
            LogUtils2.logPoiStore("fetchPoi and current poi valid is " + currentEntity.getPoiId());
            ((HomePoiManager.PoiSwitchListener) callback).onSuccess(currentEntity);
        } else if (this.currentRequest == null || this.currentRequest.getStatus() != 1 || this.currentRequest.getErrorCode() != 1) {
            PoiConfig.Builder builder = PoiConfig.newBuilder();
            builder.resetSortType();
            builder.setAutoLocate();
            builder.setPoiFilter(new NormalPoiCallback("FROM_INIT_APP", callback));
            PoiConfig config = builder.build();
            cancelRequest();
            ((HomePoiManager.PoiSwitchListener) callback).onStart();
            // Uses the same request id string as requestPoiWithIntent, while requestPoiWithCheck
            // uses a different one.
            this.currentRequest = ((PoiRequestService) PoiManager2.getInstance().getPoiService()).request(activity, "mc-dd07a4eeb3254085", config);
        } else {
            this.currentRequest.start(callback);
        }
    }

    /**
     * Same flow as requestPoiFromInitApp, but it accepts any PoiCallback and does nothing when
     * callback is null.
     */
    public final void requestPoiWithIntent(Activity activity, PoiCallback callback, Intent intent) {
        Object[] objArr = {activity, new Integer(0), "FROM_INIT_APP", callback, intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12684069)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12684069);
            return;
        }
        LogUtils2.logPoiStore("requestPoiTargetIntent from=FROM_INIT_APP strategy=0");
        if (callback != null) {
            if (intent != null) {
                // Wrapping happens before the branches, so the TargetPagePoiCallback sees every
                // outcome, including an immediate onSuccess from the stored entity.
                callback = new TargetPagePoiCallback(callback, activity, intent);
            }
            PoiEntity currentEntity = PoiManager2.getInstance().getStoreEntity();
            if (currentEntity.isPoiValid()) {
                LogUtils2.logPoiStore("fetchPoi and current poi valid is " + currentEntity.getPoiId());
                callback.onSuccess(currentEntity);
            } else if (this.currentRequest == null || this.currentRequest.getStatus() != 1 || this.currentRequest.getErrorCode() != 1) {
                PoiConfig.Builder builder = PoiConfig.newBuilder();
                builder.resetSortType();
                builder.setAutoLocate();
                builder.setPoiFilter(new NormalPoiCallback("FROM_INIT_APP", callback));
                PoiConfig config = builder.build();
                cancelRequest();
                callback.onStart();
                this.currentRequest = ((PoiRequestService) PoiManager2.getInstance().getPoiService()).request(activity, "mc-dd07a4eeb3254085", config);
            } else {
                this.currentRequest.start(callback);
            }
        }
    }

    /**
     * Only cancels the tracked request; the entity stored in PoiManager2 is left untouched.
     */
    public final void reset() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16167018)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16167018);
        } else {
            cancelRequest();
        }
    }

    /**
     * Shortcut for requestPoiWithCheck with checkActivity set to true.
     */
    public final void requestPoi(Activity activity, String from, PoiCallback callback) {
        Object[] objArr = {activity, new Integer(0), from, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3491030)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3491030);
        } else {
            requestPoiWithCheck(activity, from, true, callback);
        }
    }

    /**
     * Filter installed on every new request; it updates PoiManager2's store before passing the
     * outcome to the caller's callback.
     */
    public static final class NormalPoiCallback implements Poi.StrictCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String from;
        public PoiCallback callback;

        public NormalPoiCallback(String from, PoiCallback callback) {
            Object[] objArr = {from, callback};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6867104)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6867104);
                return;
            }
            this.from = from;
            this.callback = callback;
        }

        @Override
        public final void onSuccess(@NonNull Object result) {
            // The result is cast to PoiEntity, so the request must deliver that type.
            PoiEntity poiEntity = (PoiEntity) result;
            Object[] objArr = {poiEntity};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 74394)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 74394);
                return;
            }
            LogUtils2.logPoiStore("mFrom: " + this.from + " NormalPoiCallback onSuccess PoiEntity=" + poiEntity.toString());
            // An entity without a poi info list is treated as a failure: a default entity is
            // stored, and the caller gets onError with an empty ApiError.
            if (poiEntity.hasPoiInfoList()) {
                // Stamps the requesting source before the entity is stored, so the stored entity
                // records which entry point produced it.
                poiEntity.setFrom(this.from);
                saveStore(poiEntity);
                if (this.callback != null) {
                    this.callback.onSuccess(poiEntity);
                    return;
                }
                return;
            }
            saveStore(PoiEntity.createDefault());
            if (this.callback != null) {
                this.callback.onError(new PoiResult(new ApiError<ResponseError>()));
            }
        }

        @Override
        public final void onError(@NonNull PoiResult result) {
            Object[] objArr = {result};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11711481)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11711481);
                return;
            }
            LogUtils2.logPoiStore("NormalPoiCallback onError StoreException=" + result.toString());
            // Any error replaces the stored entity with the default one, so a failed locate clears
            // the previously selected store.
            saveStore(PoiEntity.createDefault());
            if (this.callback != null) {
                this.callback.onError(result);
            }
        }

        public final void saveStore(PoiEntity poiEntity) {
            Object[] objArr = {poiEntity};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5380759)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5380759);
                return;
            }
            PoiManager2.getInstance().setStore(poiEntity);
        }
    }
}
