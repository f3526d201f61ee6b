/*
 * Supplies the IPoiService network interface; PoiManager2 uses it as its network factory when it
 * builds address-list requests.
 */
package com.meituan.retail.android.poi;

import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.poi.network.IPoiService;

public final class PoiServiceFactory extends NetworkCallback {
    @Override
    public final Object createService() {
        return Networks.getService(IPoiService.class);
    }
}
