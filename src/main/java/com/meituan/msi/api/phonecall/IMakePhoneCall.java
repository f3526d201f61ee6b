package com.meituan.msi.api.phonecall;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The makePhoneCall API: opens the dialer for the number the caller gives.
 */
public interface IMakePhoneCall extends IMsiApi {
    @MsiApiMethod(name = "makePhoneCall", request = PhoneCallParam.class)
    void makePhoneCall(PhoneCallParam param, IMsiContext context);
}
