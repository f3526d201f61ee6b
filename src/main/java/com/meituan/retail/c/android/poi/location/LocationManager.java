/*
 * Keeps no state of its own: every getter and setter goes straight to the shared LocationStore
 * singleton, so its values are the same ones PoiCache and PoiManager read and change.
 */
package com.meituan.retail.c.android.poi.location;

import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.core.android.poi.location.LocationStore;

/** The home address and the shipping address under the names the RN POI module uses; LocationStore holds them. */
public final class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public ShippingAddress getShippingAddress() {
        return LocationStore.getInstance().getShippingAddress();
    }

    /**
     * Passing null does the same as clearShippingAddress.
     */
    public void setShippingAddress(ShippingAddress shippingAddress) {
        LocationStore.getInstance().setShippingAddress(shippingAddress);
    }

    public void clearShippingAddress() {
        LocationStore.getInstance().setShippingAddress(null);
    }

    public Address getHomeAddress() {
        return LocationStore.getInstance().getAddress();
    }

    /**
     * Changes only the home address; the shipping address stays as it is.
     */
    public void setHomeAddress(Address address) {
        LocationStore.getInstance().setAddress(address);
    }
}
