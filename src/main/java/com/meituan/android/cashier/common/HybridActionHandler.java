/*
 * Serves three roles from one untyped target, casting it to the type each role needs. A link click
 * passes it as a String to ConfirmDialog.handleLinkClick. The Func2 call logs in by phone through
 * ChinaTelecomLoginService with its two string arguments. The supplier returns
 * CommonHybridRouterAdapter.getAsyncResult for it.
 */
package com.meituan.android.cashier.common;

import com.meituan.android.cashier.newrouter.CommonHybridRouterAdapter;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.passport.LinkTouchMovement;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.onekeylogin.service.ChinaTelecomLoginService;

import rx.functions.Func2;

public final class HybridActionHandler implements ResultUtils.ThrowingSupplier, LinkTouchMovement.OnLinkClickListener,
        Func2{

    //CommonHybridRouterAdapter、String或ChinaTelecomLoginService
    public final Object target;
    public final int type;

    public HybridActionHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onLinkClicked() {
        // A target that is not a String makes this cast throw ClassCastException.
        ConfirmDialog.handleLinkClick((String)target);
    }

    @Override
    public Object call(Object s, Object s2) {
        return ChinaTelecomLoginService.loginWithPhone((ChinaTelecomLoginService)target, (String)s, (String)s2);
    }

    @Override
    public Object get() {
        return CommonHybridRouterAdapter.getAsyncResult((CommonHybridRouterAdapter)target);
    }
}
