/*
 * Supplies the request-code API call for RequestCodeService when combineLatestFlatMap emits a
 * verification token and device id. The parameter map is built from the service's MobileParams at
 * call time.
 */
package com.meituan.passport.service;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.utils.PassportApi;

import rx.functions.Func2;

public final class PeaseRequestCodeFunc implements Func2 {

    public final RequestCodeService service;
    public final boolean useConfigValue;

    public PeaseRequestCodeFunc(RequestCodeService service, boolean useConfigValue) {
        this.service = service;
        this.useConfigValue = useConfigValue;
    }

    @Override
    public final Object call(Object yodaToken, Object deviceId) {
        BaseRequestService service = this.service;
        boolean useConfigValue = this.useConfigValue;

        // When useConfigValue is true the config value goes out as a decimal string, otherwise as
        // an empty string; the flag is fixed when this function is constructed.
        return PassportApi.getLoginApi().peaseRequestCode(
                ((MobileParams) service.request).buildMap(),
                1,
                1,
                useConfigValue ? String.valueOf(PassportConfig.getConfigValue()) : "",
                0,
                (String) yodaToken,
                (String) deviceId);
    }
}
