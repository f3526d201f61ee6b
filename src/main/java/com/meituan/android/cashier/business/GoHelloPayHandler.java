/*
 * Handles the request that fetches the HelloPay payment URL. Pay exceptions with code 118021 show
 * a toast, and code 117003 shows a one-button dialog whose click restarts routing; other codes go
 * to the superclass. handleError treats request code 4 separately. handlePaymentUrl records the
 * degrade flag from the URL, then routes through RouterCallback unless the OverLoadHandler reports
 * overload.
 */
package com.meituan.android.cashier.business;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.model.bean.MTPaymentURL;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;
import com.meituan.retail.v.android.R;

public final class GoHelloPayHandler extends PayExceptionHandler {

    public final OverLoadHandler overLoadChecker;
    public final RouterCallback routerCallback;

    public GoHelloPayHandler(Activity activity, OverLoadHandler overLoadChecker, RouterCallback routerCallback) {
        super(activity);
        NativeCodeRemovalMonitor.reportClassMethod("GoHelloPayHandler", "GoHelloPayHandler");
        this.overLoadChecker = overLoadChecker;
        this.routerCallback = routerCallback;
    }

    @Override
    public final void handlePayException(@NonNull PayException e) {
        // Only the 117003 branch checks that the activity is alive; the toast branch and the
        // superclass path do not check it here.
        final int code = e.getCode();
        final String message = e.getMessage();
        if (code == 118021) {
            showToast(getString(R.string.cashier_common__error_msg_pay_later));
        } else if (code == 117003) {
            final Activity a = getActivity();
            if (!PasswordUtils.isActivityAlive(a)) return;
            BasePayDialog.Builder builder = new PayDialogBuilderImpl(a);
            builder.setMessage(message);
            builder.setExtraText(e.getErrorCodeStr());
            // Kind 0 makes the adapter's onClickButton call startRouting on this handler's
            // routerCallback.
            builder.setSecondaryButton("知道了", new CashierCallbackAdapter(this, 0));
            builder.build().show();
        } else {
            super.handlePayException(e);
        }
    }

    public final void handleError(int requestCode, Exception exception) {
        final Activity activity = getActivity();
        if (!PasswordUtils.isActivityAlive(activity)) return;
        if (requestCode == 4) {
            // For example, a PayException with message "x" shows "x". A PayException with an empty
            // message, or any other exception, shows the default "try later" text.
            String errorMessage = exception instanceof PayException && !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() :
                    activity.getString(R.string.cashier__pay_error_msg_try_later);
            PayErrorUtils.showMessageDialog(activity, errorMessage, null, MTCashierActivity.class);
        } else {
            // Request codes other than 4 go to the inherited handleException.
            handleException(exception);
        }
    }

    public final void handlePaymentUrl(MTPaymentURL mtPaymentURL) {
        // A null URL object is ignored silently.
        if (mtPaymentURL == null){
            return;
        }
        // The degrade flag is set from the URL before the overload check, so it is updated even
        // when routing is then skipped.
        PayHornConfigBean.setGmDegradeFlag(mtPaymentURL.getUrl());
        if (!overLoadChecker.handleOverLoad(mtPaymentURL.getOverLoadInfo())) {
            // The pay type and URL come from the same response.
            ProxyFactory.proxyOrDefault(RouterCallback.class, routerCallback)
                    .routeTo(mtPaymentURL.getPayType(), mtPaymentURL.getUrl());
        }
    }
}
