/*
 * Builds a raw-call factory: NetworkConfigFactory turns the SSL and JSON-interceptor flags into a
 * client configuration, and that configuration is passed to NetworkClientFactory.createFactory.
 */
package com.meituan.android.mtc.network.base;

import com.meituan.android.mtc.utils.network.NetworkConfigFactory;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class RawRequestFactory {

    public static RawCall.RawCallFactory createRawRequest(final boolean useSsl, final boolean useJsonInterceptor) {
        return NetworkClientFactory.createFactory(
                NetworkConfigFactory.INSTANCE.buildClientConfig(useSsl, useJsonInterceptor));
    }
}
