/*
 * Turns the result of an address-list fetch into a single SwitchPoiCallback result. In MRN mode it
 * stores the jump link and the whole response, serialized to JSON with Gson, through MrnPoiUtils,
 * then reports true. Otherwise it passes the first POI of the list to
 * PoiManager2.applyAddressList, or null when the list is empty, and that call's own callback
 * reports the result. A failed fetch reports false. The mode, link and callback are fixed at
 * construction and shared by both branches.
 */
package com.meituan.retail.android.newhome.main2.popup.switchpoi;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.MCCodeLog;

public final class ExternalJumpListener implements PoiManager2.AddressCallback {
    public final boolean mrnMode;
    public final String jumpLink;
    public final SwitchPoiCallback callback;

    public ExternalJumpListener(boolean mrnMode, String jumpLink, SwitchPoiCallback callback) {
        this.mrnMode = mrnMode;
        this.jumpLink = jumpLink;
        this.callback = callback;
    }

    @Override
    public final void onAddressFetched(@NonNull AddressRespV2 addressResp) {
        // Only this branch reports true; each other path in this class reaches callback.onResult
        // with false.
        if (mrnMode) {
            MrnPoiUtils.saveExternalJumpLink(jumpLink);
            MrnPoiUtils.savePoiAddressList(GsonHolder.getGson().toJson(addressResp));
            callback.onResult(true);
        } else {
            // Stays null when getPoiList is null or empty, and null is then passed to
            // applyAddressList.
            PoiInfo poiInfo = null;
            if (!CollectionUtils.isEmpty(addressResp.getPoiList())) {
                LogUtils3.logInfo("retail_poi", "fetchAddressList error addressResp or getPoiList is null or empty");
                poiInfo = addressResp.getPoiList().get(0);
            }
            // No result is reported directly in this branch; callback.onResult is left to onError
            // or onStoreSelected below.
            PoiManager2.applyAddressList(addressResp, poiInfo, "from_external_jump_link", new PoiManager2.PoiCallback() {
                @Override
                public final void onError(@NonNull PoiResult result) {
                    callback.onResult(false);
                    LogUtils3.logInfo("retail_poi", "setPoi  error " + result.getErrorMessage());
                }

                @Override
                public final void onStoreSelected(@NonNull PoiEntity poi) {
                    LogUtils3.logInfo("retail_poi", "setPoi  success and jump to target" + jumpLink);
                    callback.onResult(false);
                }
            });
        }
        // Runs in both modes, right after the MRN data is saved or the apply call has been
        // started.
        MCCodeLog.getInstance().e("dialog_switch_poi", "externalJumpLink: " + jumpLink);
    }

    @Override
    public final void onAddressFetchError(@NonNull ApiError<ResponseError> error) {
        callback.onResult(false);

    }
}
