/*
 * Decides which risk-control pop-up, if any, to show for a cashier session and reports the outcome
 * as a Result. A caller first stores the pop-window bean and cashier with setPopAndCashier, then
 * calls showPopWindow, which reads those fields together with the host activity and cashier params
 * from the base handler. Type 1 builds a two-button dialog whose buttons call back into this
 * handler through listeners, type 2 shows a PayLaterDialogFragment wired to the callback, and
 * types 3 to 6 are handed back unshown with the bean attached. terminatePayment and
 * RemoveLimitClickListener each cancel the dialog, then cast the callback to
 * CashierRouter.DialogCallback and call onDialogDismissed.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import android.app.Dialog;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.dialogfragment.PayLaterDialogFragment;
import com.meituan.android.cashier.CashierCallbackListener;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.PayLaterPopDetailInfoBean;
import com.meituan.android.cashier.model.bean.PopDetailInfo;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.newrouter.CashierRouter;
import com.meituan.android.cashier.util.CashierAnalytics;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.io.Serializable;

/**
 * 风控弹窗行为处理。
 */
public final class MTPayDialogHandler extends CashierBusinessHandler {

    /**
     * Passed to the pay-later fragment, and cast to CashierRouter.DialogCallback when the type-1
     * dialog closes, so on those paths it must implement that interface.
     */
    public final PayDialogCallback callback;

    public MTPayDialogHandler(FragmentActivity activity, NewCashierParams params, PayDialogCallback callback) {
        super(activity, params);
        NativeCodeRemovalMonitor.reportClassMethod("MTPayDialogHandler","MTPayDialogHandler");
        this.callback = callback;
    }

    /**
     * Set by setPopAndCashier; while it is null, showPopWindow returns Result(false, 0).
     */
    public CashierPopWindowBean popWindowBean;
    public Cashier cashier;
    /**
     * Ensures the type-1 success result is reported only once per handler, even if showPopWindow
     * runs again.
     */
    public boolean statSent = false;

    public final void setPopAndCashier(CashierPopWindowBean popWindowBean, Cashier cashier) {
        this.popWindowBean = popWindowBean;
        this.cashier = cashier;
    }

    /**
     * success is true only when a dialog was actually shown, which means type 1 with a valid
     * detail or type 2 with a detail bean; a dead activity, a null bean or an unlisted type gives
     * Result(false, 0).
     */
    @NonNull
    public final Result showPopWindow() {
        FragmentActivity activity = getActivity();
        if (PasswordUtils.isActivityAlive(activity) && this.popWindowBean != null) {
            switch (popWindowBean.getType()) {
                case 1:
                    // 解止付申诉弹窗。
                    PopDetailInfo detailInfo = popWindowBean.getPopDetailInfo();
                    // If the detail is invalid, nothing is shown, but the method still returns
                    // type 1 so the caller can tell an invalid type-1 pop-up from having nothing
                    // to show.
                    boolean dialogValid = PopDetailInfo.isDialogValid(detailInfo);
                    if (dialogValid) {
                        String message = detailInfo.getDetail();
                        // Error info is recorded only when the host activity is MTCashierActivity.
                        if (activity instanceof MTCashierActivity) {
                            ((MTCashierActivity) activity).recordErrorInfo("9999999", message);
                        }
                        BasePayDialog.Builder builder = new CommonPayDialog.PayDialogBuilderImpl(activity);
                        builder.setMessage(message);
                        // Both outside-touch and back-key dismissal are disabled, so the dialog
                        // can only close through one of its two buttons.
                        builder.disableCanceledOnTouchOutside();
                        builder.setCancelable(false);
                        builder.setPrimaryButton(detailInfo.getLeftBtn(), new CashierCallbackListener(this, 1));
                        builder.setSecondaryButton(detailInfo.getRightBtn(), new RemoveLimitClickListener(this, detailInfo));
                        builder.build().show();
                        if (!statSent) {
                            statSent = true;
                            CashierAnalytics.reportResult(getCashierParams().getCashierUniqueId(), "success", "stop_payment_guide");
                        }
                        CashierAnalytics.appendTrace(getCashierParams().getCashierRouterTrace(), "风控弹窗展示成功");
                    }
                    // Example: type 1 with a valid detail gives Result(true, 1); with an invalid
                    // detail it gives Result(false, 1).
                    return new Result(dialogValid, 1);
                case 2:
                    // 支付签约引导弹窗。
                    PayLaterPopDetailInfoBean payLaterPopDetailInfoBean = popWindowBean.getPayLaterPopDetailInfoBean();
                    if (payLaterPopDetailInfoBean != null) {
                        // Built from the cashier params plus the cashier stored by
                        // setPopAndCashier.
                        PayLaterDialogFragment fragment = PayLaterDialogFragment.newInstance(
                                getCashierParams().getGuidePlanInfos(),
                                getCashierParams().getTradeNo(),
                                getCashierParams().getPayToken(),
                                payLaterPopDetailInfoBean,
                                cashier,
                                getCashierParams().getDowngradeInfo());

                        // The callback is set before showDialog so the fragment can report back
                        // from its first interaction.
                        fragment.setCallback(callback);
                        fragment.showDialog(activity.getSupportFragmentManager());
                        CashierAnalytics.appendTrace(getCashierParams().getCashierRouterTrace(), "支付签约引导展示成功");
                        return new Result(true, 2);
                    }
                    return new Result(false, 2);
                // Example: type 4 returns Result(false, 4), and getCashierToShow() returns the
                // bean so the caller can show it itself.
                case 3:
                case 4:
                case 5:
                case 6:
                    // 这些类型不在此处弹窗，交由调用方处理。
                    return new Result(false, popWindowBean.getType()).setCashierPopWindowBean(popWindowBean);
            }
        }
        // 其余情况不弹窗。
        return new Result(false, 0);
    }

    /**
     * Logs the terminate click, cancels the dialog and then notifies the router; handler.callback
     * must be a CashierRouter.DialogCallback.
     */
    public static void terminatePayment(MTPayDialogHandler handler, Dialog dialog) {
        CashierStatistics.reportEvent("c_pay_jjckzxmj", "b_pay_v5l55ue3_mc", "解止付申诉弹窗-终止支付", null, StatisticsUtils.EventType.CLICK, handler.getCashierParams().getCashierUniqueId());
        dialog.cancel();
        ((CashierRouter.DialogCallback) handler.callback).onDialogDismissed();
    }

    /**
     * 表示风控弹窗展示结果。
     */
    @Keep
    public static class Result implements Serializable {

        /**
         * Set only for types 3 to 6 and null in every other Result.
         */
        private CashierPopWindowBean cashierToShow;

        private final boolean success;
        private final int type;

        public Result(boolean success, int type) {
            this.success = success;
            this.type = type;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns this so it can be chained onto the constructor in the return statement.
         */
        private Result setCashierPopWindowBean(CashierPopWindowBean mCashierPopWindowBean) {
            cashierToShow = mCashierPopWindowBean;
            return this;
        }

        public CashierPopWindowBean getCashierToShow() {
            return cashierToShow;
        }
    }
}
