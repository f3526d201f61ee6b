package com.sankuai.meituan.kernel.net.singleton;

import com.alipay.sdk.m.b.b_2;
import com.sankuai.meituan.kernel.net.impl.NetworkImpl;

/**
 * In case of multi instance of {@link NetworkImpl}
 */
public final class NetworkSingleton {

    /**
     * Build NetworkImpl Lazy.
     */
    public static final class DefaultNetworkHolder {

        public static NetworkImpl network = new NetworkImpl(b_2.l(), b_2.m());
    }

    /**
     * Only one instance.
     */
    public static NetworkApi getNetwork() {
        return DefaultNetworkHolder.network;
    }
}
