package com.meituan.android.mercury.msc.adaptor.core;

import com.sankuai.meituan.retrofit2.mock.MockManager;

/**
 * Supplies the UUID that the mock interceptor asks for. The value returned is exactly what the call
 * below gives.
 */
public final class UuidProvider implements MockManager.UuidProvider {
    @Override
    public String getUUID() {
        return com.alipay.sdk.m.b0.b_2.P();
    }
}
