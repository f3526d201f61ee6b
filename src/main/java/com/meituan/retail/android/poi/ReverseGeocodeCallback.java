/*
 * Receives the reverse-geocode reply started by AddressMatchCallback. When the reply carries
 * non-empty address text, it builds an Address from the requested coordinates and that text, then
 * passes it to the listener read from CronetMetricsCallback.addressInstance.
 */
package com.meituan.retail.android.poi;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.LocationSnapshot;

public final class ReverseGeocodeCallback extends NetworkCallback2<LocationSnapshot> {

    public final PoiManager2.PoiListener geocodeCallback;
    public final double latitude;
    public final double longitude;

    public ReverseGeocodeCallback(double latitude, double longitude) {
        super();
        // The listener is read once at construction; a later change to that static field does not
        // affect this callback.
        geocodeCallback = com.meituan.cronet.config.CronetMetricsCallback.addressInstance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onSuccess(@Nullable LocationSnapshot snapshot) {
        // A null listener, a null snapshot or empty address text each drop the reply without any
        // call.
        if (geocodeCallback != null && !(snapshot == null || TextUtils.isEmpty(snapshot.getAddress()))) {
            Address address = new Address();
            address.latitude = latitude;
            address.longitude = longitude;
            address.address = snapshot.getAddress();
            geocodeCallback.applyAddress(address);
        }
    }

    @Override
    public final void onFailure(@NonNull ApiError error) {
    }
}
