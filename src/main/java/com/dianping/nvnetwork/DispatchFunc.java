/*
 * Rx function whose type code picks the mapping: 0 maps a throwable through mapError, and any
 * other code asks whether a YodaResult carries a request code.
 */
package com.dianping.nvnetwork;

import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.service.SmsCodeTask;

import rx.functions.Func1;

public final class DispatchFunc implements Func1 {

    public static final DispatchFunc networkInstance = new DispatchFunc(0);
    public static final DispatchFunc passportInstance = new DispatchFunc(1);

    public final int type;

    public DispatchFunc(int type) {
        this.type = type;
    }

    @Override
    public final Object call(Object o) {
        // A value of the wrong type fails its cast.
        switch (this.type) {
            case 0:
                return NVDefaultNetworkService.mapError((Throwable) o);
            default:
                return SmsCodeTask.hasRequestCode((YodaResult) o);
        }
    }
}
