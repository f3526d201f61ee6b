package com.meituan.android.singleton;

import com.sankuai.meituan.address.PTAddressInfo;

/**
 * The process's one holder of the delivery address the user picked on the platform. The platform's
 * address picker is not part of this app, so no address is held (null).
 */
public final class AddressSingleton {
    private static final AddressSingleton INSTANCE = new AddressSingleton();

    private volatile PTAddressInfo addressInfo;

    private AddressSingleton() {
    }

    public static AddressSingleton getInstance() {
        return INSTANCE;
    }

    public PTAddressInfo getAddressInfo() {
        return addressInfo;
    }
}
