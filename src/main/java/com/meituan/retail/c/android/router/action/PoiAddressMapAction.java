/*
 * Opens the POI address map screen, passing along an optional map parameter taken from the request
 * bundle.
 */
package com.meituan.retail.c.android.router.action;

import android.os.Bundle;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.c.android.newhome.components.shippingaddress.PoiAddressMapActivity;
import com.meituan.retail.c.android.poi.model.PoiOnMapParam;

public class PoiAddressMapAction implements RouterAction {
    @Override
    public RouterResult action(RouterRequest request) {
        Bundle bundle = request.getBundle();
        PoiOnMapParam poiOnMapParam = null;
        // Without a bundle, or without the key, the activity is started with a null parameter,
        // which it must tolerate.
        if (bundle != null) {
            // The cast assumes the stored value is a PoiOnMapParam. Any other type under this key
            // throws ClassCastException.
            poiOnMapParam = (PoiOnMapParam) bundle.getSerializable("extra_poi_on_map_param");
        }
        PoiAddressMapActivity.start(request.getContext(), poiOnMapParam);
        // No result is reported back to the router.
        return null;
    }
}
