package com.sankuai.android.share.keymodule.shortURL.request;

import com.sankuai.android.share.util.ShareHttpUtil;

public final class CallFactoryHolder {
    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory callFactory;

    /**
     * Created lazily on first call. Both Retrofit instances in ShareShortUrlClient reuse this one
     * call factory.
     */
    public static com.sankuai.meituan.retrofit2.raw.RawCall.RawCallFactory getCallFactory() {
        if (callFactory == null) {
            synchronized (CallFactoryHolder.class) {
                if (callFactory == null) {
                    callFactory = ShareHttpUtil.getCallFactory();
                }
            }
        }
        return callFactory;
    }
}
