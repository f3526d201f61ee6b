package com.meituan.android.mercury.msc.adaptor.retrofit;

import com.alipay.sdk.m.b0.b_2;
import com.sankuai.meituan.retrofit2.mock.MockManager;

/**
 * 提供Uuid
 */
public final class UuidProvider implements MockManager.UuidProvider {

    /**
     * This is the same b_2.P() value the meta-info request body sends as uuid.
     */
    @Override
    public final String getUUID() {
        return b_2.P();
    }
}
