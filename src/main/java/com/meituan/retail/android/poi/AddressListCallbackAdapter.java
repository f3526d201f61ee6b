/*
 * Adapts a network callback for an address response onto a PoiManager2.AddressCallback. A null
 * response, or one whose address list and poi list are both empty, becomes an empty ApiError and
 * goes through onFailure. Any other response is passed to onAddressFetched.
 */
package com.meituan.retail.android.poi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.c.android.poi.model.AddressRespV2;
import com.meituan.retail.common.android.utils.CollectionUtils;

public final class AddressListCallbackAdapter extends NetworkCallback2<AddressRespV2> {

    public final PoiManager2.AddressCallback callback;

    public AddressListCallbackAdapter(PoiManager2.AddressCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onSuccess(@Nullable AddressRespV2 addressResp) {
        // A response counts as a success if either list has entries, so a reply with addresses but
        // no pois still reaches onAddressFetched.
        if (addressResp == null
                || (CollectionUtils.isEmpty(addressResp.getAddressList()) && CollectionUtils.isEmpty(addressResp.getPoiList()))) {
            onFailure(ApiError.empty());
        } else if (callback != null) {
            callback.onAddressFetched(addressResp);
        }
    }

    @Override
    public final void onFailure(@NonNull ApiError error) {
        if (callback != null) {
            callback.onAddressFetchError(error);
        }
    }
}
