/*
 * Handles the result of a direct-pay request in the cashier. handlePayException picks a path from
 * the error code: 118021 shows a "pay later" toast, 117003 shows a one-button dialog with the
 * server message and error code, and any other code goes to PayErrorUtils. handlePayResult passes
 * the result's overload info to the OverLoadHandler first and routes to the CashierPage only when
 * that check returns false. startCashier tells the same page target that the order is already
 * paid.
 */
package com.meituan.android.cashier.business;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.DialogClickAdapter;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.model.bean.PayResult;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.retail.v.android.R;

public final class DirectPayHandler extends PayExceptionHandler {

    /**
     * When handleOverLoad returns true for a result, routing for that result is skipped.
     */
    public final OverLoadHandler overLoadChecker;
    /**
     * Always reached through ProxyFactory.proxyOrDefault rather than called directly.
     */
    public final CashierPage routeTarget;

    public DirectPayHandler(Activity activity, OverLoadHandler overLoadChecker, CashierPage routeTarget) {
        super(activity);
        NativeCodeRemovalMonitor.reportClassMethod("DirectPayHandler", "DirectPayHandler");
        this.overLoadChecker = overLoadChecker;
        this.routeTarget = routeTarget;
    }

    @Override
    public final void showLoadLaterError() {
        ToastUtils.showToast(getActivity(), R.string.cashier__error_msg_pay_later);
    }

    @Override
    public final void handlePayException(@NonNull PayException e) {
        final Activity activity = getActivity();
        // A dead or finishing activity drops the exception, so no toast or dialog is built on it.
        if (!PasswordUtils.isActivityAlive(activity)) {
            return;
        }
        final int code = e.getCode();
        final String message = e.getMessage();
        // For example, code 117003 with message "m" gives a dialog that shows "m", with the error
        // code string as extra text.
        if (code == 118021) {
            showToast(getString(R.string.cashier_common__error_msg_pay_later));
        } else if (code == 117003) {
            BasePayDialog.Builder builder = new PayDialogBuilderImpl(activity);
            builder.setMessage(message);
            builder.setExtraText(e.getErrorCodeStr());
            // The single button is a secondary one, handled by DialogClickAdapter with this
            // handler and kind 1.
            builder.setSecondaryButton("知道了", new DialogClickAdapter(this, 1));
            builder.build().show();
        } else {
            PayErrorUtils.handlePayException(activity, e, MTCashierActivity.class);
        }
    }

    public final void handlePayResult(PayResult payResult) {
        // A null result is ignored, with no routing and no error.
        if (payResult == null){
            return;
        }
        if (!overLoadChecker.handleOverLoad(payResult.getOverLoadInfo())) {
            Promotion promotion = payResult.getPromotion();
            if (promotion != null) {
                // The promotion is stamped with the current wall-clock milliseconds just before it
                // is handed to the page.
                promotion.setEffectiveTimestamp(System.currentTimeMillis());
            }
            ProxyFactory.proxyOrDefault(CashierPage.class, routeTarget).routeTo(payResult.getPayType(), payResult.getUrl(), promotion);
        }
    }

    public static void startCashier(DirectPayHandler dph) {
        // A static helper that takes the handler explicitly and sends only the already-paid signal
        // to the route target.
        ProxyFactory.proxyOrDefault(CashierPage.class, dph.routeTarget).onAlreadyPaid();
    }

}
