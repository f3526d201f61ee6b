/*
 * Adapts address-list responses for a caller-supplied callback that may be null. A null response
 * is logged and turned into an error with code 12. A network error is logged and forwarded with
 * its code, so the caller gets either data or a PoiResult error.
 */
package com.meituan.retail.android.poi;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.common.android.utils.LogUtils2;

public final class AddressCallbackWrapper implements PoiManager2.AddressCallback {
    public final PoiManager2.AddressCallback callback;

    public AddressCallbackWrapper(PoiManager2.AddressCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAddressFetched(@NonNull AddressRespV2 addressRespV2) {
        if (addressRespV2 != null) {
            if (callback != null) {
                callback.onAddressFetched(addressRespV2);
            }
        } else {

            LogUtils2.logPoiStore("fetchAddressList error addressResp null");
            if (callback != null) {
                callback.onAddressFetchError(new PoiResult(12, "fetchAddressList error addressResp null"));
            }
        }
    }

    @Override
    public final void onAddressFetchError(@NonNull ApiError<ResponseError> error) {
        LogUtils2.logPoiStore("fetchAddressList error=" + error.code);
        if (callback != null) {
            // Only the numeric code of the ApiError is carried over; its message is replaced by a
            // fixed text.
            callback.onAddressFetchError(new PoiResult(error.code, "fetchAddressList error"));
        }
    }
}
