package com.dianping.live.init;

import android.app.Activity;

import java.util.Map;

/** What the host app does for the live pages: its address pages and its delivery location. */
public interface LiveSdk {

    void openAddress(Activity activity);

    void openAddressEdit(Activity activity, Map addressBean);

    void getDeliveryLocation(Activity activity, String token, DeliveryLocationCallback callback);

    /** Told of the delivery address the host resolved. */
    interface DeliveryLocationCallback {
        void onResult(MLiveDeliveryAddressInfo info);
    }
}
