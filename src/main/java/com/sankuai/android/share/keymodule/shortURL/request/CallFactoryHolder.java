/*
 * Lazily fetches the raw call factory from NetworkClientProvider once and keeps it in a static
 * field; the second null check inside the class lock stops two racing first callers from fetching
 * twice.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.meituan.retail.common.android.init.network.NetworkClientProvider;

public final class CallFactoryHolder {
    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory callFactory;

    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getCallFactory() {
        if (callFactory == null) {
            synchronized (CallFactoryHolder.class) {
                if (callFactory == null) {
                    callFactory = NetworkClientProvider.getCallFactory();
                }
            }
        }
        return callFactory;
    }
}
