/*
 * Handles failures of the cashier dispatcher request. It splits on whether the error is a
 * PayException. Pay errors are recorded on MTCashierActivity; code 117003 reports "alreadyPayed"
 * and shows a dialog, while other codes report "failed", mark the result as "fail" and show the
 * server message. Any other exception marks the result as "fail" and records a fixed code. The
 * first such exception asks the router to retry; later ones report "net_error" and show a generic
 * load-later dialog. The retried flag carries this state between calls.
 */
package com.meituan.android.cashier.business;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.newrouter.NewCashierRouter;
import com.meituan.android.cashier.util.CashierAnalytics;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

public final class DispatcherHandler extends CashierBusinessHandler {

    /**
     * Held weakly so the handler does not keep the activity alive; each use re-reads it and checks
     * it is alive.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Declared as DispatchCallback but cast to NewCashierRouter.DispatchListener where it is used,
     * so the callback passed in must be of that type.
     */
    public final DispatchCallback routerCallback;
    /**
     * Starts false and is set by the first non-pay failure. The shown code never resets it, so
     * each handler retries at most once.
     */
    public boolean retried;

    public DispatcherHandler(FragmentActivity activity, NewCashierParams params, DispatchCallback cb) {
        super(activity, params);
        NativeCodeRemovalMonitor.reportClassMethod("DispatcherHandler", "DispatcherHandler");
        activityRef = new WeakReference<>(activity);
        routerCallback = cb;
    }

    public final void onRequestError(Exception e) {
        final Activity a = activityRef.get();
        // If the activity is gone, nothing is reported or shown for either kind of error.
        if (!PasswordUtils.isActivityAlive(a)) return;
        if (e instanceof PayException) {
            final PayException oe = (PayException) e;
            final Activity activity = activityRef.get();
            if (!PasswordUtils.isActivityAlive(activity)) return;
            final int code = oe.getCode();
            final String message = oe.getMessage();
            if (activity instanceof MTCashierActivity) {
                MTCashierActivity mtc = (MTCashierActivity) activity;
                // Recorded before the code branch, so both the already-paid path and the generic
                // failure path log the server code and message.
                mtc.recordErrorInfo(String.valueOf(code), message);
            }
            if (code == 117003) {
                // Reports the payment start as "alreadyPayed" under the cashier's unique id, then
                // a one-time trace line.
                CashierAnalytics.reportPaymentStart(getCashierParams().getCashierUniqueId(), "alreadyPayed", "standard_cashier");
                CashierAnalytics.reportOnce(getCashierParams().getCashierRouterTrace(), "standard-cashier already payed");
                BasePayDialog.Builder builder = new PayDialogBuilderImpl(activity);
                builder.setMessage(message);
                builder.setExtraText(oe.getErrorCodeStr());
                builder.setSecondaryButton("知道了", new androidx.core.view.inputmethod.b_2(this, 1));
                builder.build().show();
            } else {
                CashierAnalytics.reportPaymentStart(getCashierParams().getCashierUniqueId(), "failed", "standard_cashier");
                CashierAnalytics.reportOnce(getCashierParams().getCashierRouterTrace(), "standard-cashier error");
                if (activity instanceof MTCashierActivity) {
                    MTCashierActivity mtc = (MTCashierActivity) activity;
                    mtc.setPayResultStatus("fail");
                }
                // The server message and error code string are shown; MTCashierActivity.class is
                // passed along with them.
                PayErrorUtils.showMessageDialog(activity, message, oe.getErrorCodeStr(), MTCashierActivity.class);
            }
        } else {
            if (a instanceof MTCashierActivity) {
                MTCashierActivity mtc = (MTCashierActivity) a;
                mtc.setPayResultStatus("fail");
                // The fixed code 9999999 marks failures that are not PayExceptions.
                mtc.recordErrorInfo("9999999", "unknown exception in the /cashier/dispatcher");
            }
            // the first non-pay failure is retried once before an error is shown
            if (!retried) {
                // The flag is set before the retry is triggered, so a failure raised during the
                // retry itself takes the dialog branch instead of retrying again.
                retried = true;
                ((NewCashierRouter.DispatchListener) routerCallback).retry();
            } else {
                final Activity activity = activityRef.get();
                // The activity is fetched again because the retry may have run since the earlier
                // check.
                if (PasswordUtils.isActivityAlive(activity)) {
                    CashierAnalytics.reportPaymentStart(getCashierParams().getCashierUniqueId(), "net_error", "standard_cashier");
                    CashierAnalytics.reportOnce(getCashierParams().getCashierRouterTrace(), "standard-cashier net error");
                    PayErrorUtils.showMessageDialog(
                            activity, activity.getString(R.string.paycommon__error_msg_load_later), "", MTCashierActivity.class);
                }
            }
        }
    }

    /**
     * A static helper that forwards the already-paid signal to the router callback; it needs the
     * same DispatchListener cast as the retry path.
     */
    public static void dispatchCashier(DispatcherHandler dh) {
        ((NewCashierRouter.DispatchListener) dh.routerCallback).onAlreadyPaid();
    }
}
