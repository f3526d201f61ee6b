package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;

import rx.Observable;

/** Where page B's title bar gets the store's atmosphere (the page's festive dress) from. */
public class TitleBarHelper {

    public static TitleBarHelper create() {
        return new TitleBarHelper();
    }

    /** The store's atmosphere; null when the backend has none or fails. */
    public Observable<AtmosphereData> loadAtmosphere(long poiId) {
        return Networks.createService(IHomePageService.class)
                .getAtmosphereData(poiId, null, null, null)
                .map(response -> response == null || !response.success ? null : response.data);
    }
}
