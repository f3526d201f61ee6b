/*
 * Supplies the passport module's debug hooks: isDebug always reports false, and both
 * throwExceptionIfDebug overloads call PasswordUtils reporting without passing on their argument
 * and without throwing.
 */
package com.meituan.passport.moduleinterface;

import com.alipay.sdk.m.l0.c_2;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.api.IPassportProvider;

public class PassportProviderImpl implements IPassportProvider {
    @Override
    public final boolean isDebug() {
        c_2.y();
        return false;
    }

    @Override
    public final void throwExceptionIfDebug(Throwable throwable) {
        PasswordUtils.reportDebugThrowable();
    }

    @Override
    public final void throwExceptionIfDebug(String message) {
        PasswordUtils.reportDebugMessage();
    }
}
