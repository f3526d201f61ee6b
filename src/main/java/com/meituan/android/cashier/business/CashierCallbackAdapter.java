/*
 * One object serves four callback interfaces, and each call is forwarded to a static helper or
 * router that works on the held target. For onClickButton and get, the int kind picks which
 * concrete type the target is cast to. onFailed and provide ignore kind. The creator must pair the
 * target with a kind that matches the interface it will be called through, or the cast throws
 * ClassCastException.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;

import com.meituan.android.cashier.web.WebCashierRouterAdapter;
import com.meituan.android.neohybrid.core.DefaultNeoDelegate;
import com.meituan.android.pay.jshandler.HybridMeituanPayJSHandler;
import com.meituan.android.pay.setpassword.SetPasswordFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.passport.cyberidentity.service.CyberIdentityLoginService;
import com.meituan.passport.handler.resume.YodaResumeHandler;
import com.sankuai.meituan.android.knb.listener.OnWebViewInitFailedListener;

import java.util.Map;

import rx.Observable;

// Shared callback; kind selects which target the call is routed to.
public final class CashierCallbackAdapter implements
        BasePayDialog.OnButtonClickListener,
        ResultUtils.ThrowingSupplier,
        OnWebViewInitFailedListener,
        YodaResumeHandler.RetryProvider
{
    /**
     * Cast on each call to the type implied by kind and the interface method invoked; nothing is
     * checked at construction.
     */
    public final Object target;
    /**
     * For onClickButton, 0 means a GoHelloPayHandler and anything else a SetPasswordFragment; for
     * get, 1 means a WebCashierRouterAdapter and anything else a HybridMeituanPayJSHandler.
     */
    public final int kind;

    public CashierCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        switch (kind) {
            case 0:
                // GoHelloPayHandler builds this adapter with kind 0 for its already-paid dialog,
                // so that button restarts routing through the handler's RouterCallback.
                ProxyFactory.proxyOrDefault(RouterCallback.class, ((GoHelloPayHandler) target).routerCallback).startRouting();
                break;
            default:
                // Every kind other than 0 lands here, including kind 1 used for get.
                SetPasswordFragment.onDialogButtonClick((SetPasswordFragment) target, dialog);
                break;
        }
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 1:
                return WebCashierRouterAdapter.supplyResult((WebCashierRouterAdapter) target);
            default:
                // Every kind other than 1 lands here, including kind 0.
                return HybridMeituanPayJSHandler.supplyResult((HybridMeituanPayJSHandler) target);
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {
        DefaultNeoDelegate.handleWebViewInitFailed((DefaultNeoDelegate) target, throwable);
    }

    @Override
    public final Observable provide(String safeToken, String mobile) {
        // The target is used as a raw Map, and the two strings are passed on in the same order.
        return CyberIdentityLoginService.verifyFirst((Map) target, safeToken, mobile);
    }
}
