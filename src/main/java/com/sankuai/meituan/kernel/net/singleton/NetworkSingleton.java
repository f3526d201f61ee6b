package com.sankuai.meituan.kernel.net.singleton;

import com.alipay.sdk.m.b.AppHelper;
import com.sankuai.meituan.kernel.net.impl.NetworkImpl;

/**
 * In case of multi instance of {@link NetworkImpl}
 */
public final class NetworkSingleton {

    /**
     * Build NetworkImpl Lazy.
     */
    public static final class DefaultNetworkHolder {

        public static NetworkImpl network = new NetworkImpl(AppHelper.getApplication(), AppHelper.getNetBase());
    }

    /**
     * Only one instance.
     */
    public static NetworkApi getNetwork() {
        return DefaultNetworkHolder.network;
    }
}
