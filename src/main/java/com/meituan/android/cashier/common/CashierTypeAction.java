/*
 * Routes two calls to one untyped target. As a Func2, it forwards its two string arguments with
 * the target to ChinaUnicomLoginService.requestChinaUnicomLogin. As a supplier, it returns the
 * cashier type from a CashierDisplayHelper target.
 */
package com.meituan.android.cashier.common;

import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.passport.onekeylogin.service.ChinaUnicomLoginService;

import rx.functions.Func2;

public final class CashierTypeAction implements ResultUtils.ThrowingSupplier, Func2{

    public final Object target;

    public CashierTypeAction(Object target) {
        this.target = target;
    }

    @Override
    public Object call(Object s, Object s2) {
        return ChinaUnicomLoginService.requestChinaUnicomLogin((ChinaUnicomLoginService)target, (String)s, (String)s2);
    }

    @Override
    public Object get() {
        return ((CashierDisplayHelper)target).preDisplayInfo.getCashierInfo().getCashierType();
    }
}
