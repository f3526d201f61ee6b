package com.meituan.msi.api.abtest;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The A/B-test APIs: the strategy the app's A/B-test service gives a key, sent back or returned. */
public interface IMsiABTest extends IMsiApi {
    @MsiApiMethod(name = "getAB", request = GetABParam.class, response = GetABResponse.class)
    void msiGetAB(GetABParam param, IMsiContext context);

    @MsiApiMethod(name = "getABSync", request = GetABParam.class, response = GetABResponse.class)
    GetABResponse msiGetABSync(GetABParam param, IMsiContext context);
}
