/*
 * Subscribes one shared instance to address and location updates from LocationStore. getInstance
 * hands out that instance, and register adds it to both of the store's listener lists.
 */
package com.meituan.retail.android.poi;

import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiLocationListener implements LocationStore.AddressListener, LocationStore.LocationListener2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PoiLocationListener() {
    }

    /**
     * 注册定位信息变化监听
     */
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11261648)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11261648);
            return;
        }
        LocationStore.getInstance().addAddressListener(this);
        LocationStore.getInstance().addLocationListener(this);
    }

    public static PoiLocationListener getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 3280088)) {
            return (PoiLocationListener) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 3280088);
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when getInstance first touches this holder, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static PoiLocationListener INSTANCE = new PoiLocationListener();
    }
}
