package com.meituan.retail.c.android.mrn.business;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.utils.GsonProvider;
import com.meituan.retail.core.android.poi.location.LocationStore;

/** Takes the shipping address that an RN page chose as the app's current one. */
public final class AddressInfoManager {
    private static final AddressInfoManager INSTANCE = new AddressInfoManager();

    private AddressInfoManager() {
    }

    public static AddressInfoManager getInstance() {
        return INSTANCE;
    }

    /** The address comes as JSON; empty or malformed JSON leaves the current address alone. */
    public void updateAddressInfo(String jsonInfo) {
        if (TextUtils.isEmpty(jsonInfo)) {
            return;
        }
        try {
            ShippingAddress address = GsonProvider.get().fromJson(jsonInfo, ShippingAddress.class);
            if (address != null) {
                LocationStore.getInstance().setShippingAddress(address);
            }
        } catch (JsonParseException e) {
            // keep the current address
        }
    }
}
