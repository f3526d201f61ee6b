package com.meituan.android.mss.utils;

import com.meituan.android.mss.MssSTSModel;
import com.meituan.android.mss.TokenProvider;

/** The STS credentials of one business, read from its token provider for each request. */
public final class StsProvider {
    public final TokenProvider provider;
    public final String appKey;

    public StsProvider(TokenProvider provider, String appKey) {
        this.provider = provider;
        this.appKey = appKey;
    }

    public MssSTSModel getStsModel() {
        return provider.getStsModel();
    }
}
