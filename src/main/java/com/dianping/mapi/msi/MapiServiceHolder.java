package com.dianping.mapi.msi;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dianping.dataservice.mapi.MapiService;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class MapiServiceHolder {

    public MapiService mapiService;

    public final static class InstanceHolder {
        public final static MapiServiceHolder INSTANCE = new MapiServiceHolder();
    }

    /**
     * Takes the first provider registered under "common_mapi_service_provider". Null is never cached,
     * so a missing provider or a throwing lookup is retried on every call until one succeeds.
     */
    @Nullable
    public final MapiService getMapiService(Context context) {
        if (mapiService == null) {
            try {
                List<IMapiServiceProvider> serviceProviderList = ServiceLoaderHelper.createAll(IMapiServiceProvider.class, "common_mapi_service_provider");
                if (serviceProviderList != null && serviceProviderList.size() > 0) {
                    mapiService = serviceProviderList.get(0).getMapiService(context);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                mapiService = null;
            }
        }
        return mapiService;
    }
}
