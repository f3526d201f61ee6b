/*
 * Builds the mobile login apply call for SendSmsCodeService once combineLatestFlatMap supplies a
 * pair, taking the first value as the verification token and the second as the device id. The
 * service's request and confirmed flag are read when call runs, not at construction, so later
 * changes to them are seen.
 */
package com.meituan.passport.service;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.utils.PassportApi;

import rx.functions.Func2;

public final class MobileLoginApplyFunc implements Func2 {

    public final SendSmsCodeService service;
    public final String mobile;
    public final int codeType;

    public MobileLoginApplyFunc(SendSmsCodeService service, String mobile, int codeType) {
        this.service = service;
        this.mobile = mobile;
        this.codeType = codeType;
    }

    @Override
    public final Object call(Object yodaTokenValue, Object deviceIdValue) {
        SendSmsCodeService service = this.service;
        String mobile = this.mobile;
        int codeType = this.codeType;
        String yodaToken = (String) yodaTokenValue;
        String deviceId = (String) deviceIdValue;

        // The country code comes from the request, confirmed is sent as 1 or 0, and
        // loginAuthConfirm as the string "1" or "0". The mobile value arrives already encrypted by
        // SendSmsCodeService.execute.
        return PassportApi.getLoginApi().mobileLoginApply(
                mobile,
                service.request.mobile.getValue().countryCode,
                1,
                codeType,
                null,
                "",
                service.confirmed ? 1 : 0,
                yodaToken,
                deviceId,
                RecommendLoginHelper.getInstance().getRecommendParam(),
                service.request.loginAuthConfirm ? "1" : "0");
    }
}
