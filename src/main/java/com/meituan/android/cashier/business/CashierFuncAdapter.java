/*
 * One object serves five callback interfaces, and kind picks the target type wherever two
 * behaviours share a method. With kind 0, get reads the "pay_promotion" field from a PayFailInfo's
 * JSON extra and parses it into a Promotion; any other kind defers to HybridSignPayJSHandler. With
 * kind 0, the one-argument call is an Rx error mapper for a BaseResumeHandler; any other kind
 * resolves a network Response through a ResultCodeInterceptor. onPerformClick, onClickButton and
 * the two-argument call ignore kind and cast the target directly.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dianping.nvnetwork.Response;
import com.dianping.titans.ui.ComplexButton;
import com.meituan.android.neohybrid.core.DefaultNeoDelegate;
import com.meituan.android.pay.jshandler.HybridSignPayJSHandler;
import com.meituan.android.pay.setpassword.SetPasswordFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.passport.cyberidentity.service.CyberIdentityLoginService;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.retail.common.android.init.network.ResultCodeInterceptor;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

// Shared callback; kind selects which target the call is routed to.
public final class CashierFuncAdapter implements ResultUtils.ThrowingSupplier,
        ComplexButton.PerformClickListener,
        BasePayDialog.OnButtonClickListener,
        Func2,
        Func1
        {

    /**
     * Selects the branch only in get and call(Object); the other three methods never read it.
     */
    public final int kind;
    public final Object target;

    public CashierFuncAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                PayFailInfo payFailInfo = (PayFailInfo) target;
                // The extra is parsed as JSON, its "pay_promotion" value is read as a string, and
                // that string is parsed again as Promotion JSON; a nested JSON text is therefore
                // expected under that key.
                return GsonUtils2.getGsonWithAdapter().fromJson(PayParams.fromJsonString(
                        payFailInfo.getExtra()).getString("pay_promotion"), Promotion.class);
            default:
                // Every kind other than 0 lands here.
                return HybridSignPayJSHandler.supplyResult((HybridSignPayJSHandler) target);
        }
    }

    @Override
    public Object call(Object o) {
        switch (kind) {
            case 0: {
                BaseResumeHandler handler = (BaseResumeHandler) target;
                Throwable throwable = (Throwable) o;
                // API errors are handed to the resume handler while its activity is still around
                if (throwable instanceof ApiException) {
                    // The handler keeps its activity weakly, so this is null once the activity has
                    // been collected, and then the error is not handled here.
                    FragmentActivity activity = (FragmentActivity) handler.activityRef.get();
                    if (activity != null) {
                        return handler.handleError((ApiException) throwable, activity);
                    }
                }
                // A non-ApiException, or an ApiException whose activity is gone, is re-emitted
                // unchanged so the stream still ends in error.
                return Observable.error(throwable);
            }
            default:
                // In this branch the argument must be a Response.
                return ((ResultCodeInterceptor) target).resolveCode((Response) o);
        }
    }

    @Override
    public void onPerformClick(View view) {
        DefaultNeoDelegate.handlePerformClick((DefaultNeoDelegate) target);
    }

    @Override
    public void onClickButton(Dialog dialog) {
        SetPasswordFragment.onDialogOtherButtonClick((SetPasswordFragment) target, dialog);
    }

    @Override
    public Object call(Object o, Object o2) {
        // The first argument is passed as the first string and the second as the second, in that
        // order.
        return CyberIdentityLoginService.fetchAccessToken((Map) target, (String) o, (String) o2);
    }
}
