/*
 * Runs the retain dialog shown when a user tries to leave the cashier. It either requests the
 * retain window through RetainWindowHandler or uses the one set with setRetainWindow, then decides
 * by retain type whether to show a dialog or continue paying at once. Button clicks return through
 * DismissClickListener, PromotionSelectedListener and RetainCloseListener, and handleRetainAction
 * calls the callback cast to NewCashierRouter.DetainmentListener. The handler keeps the open
 * dialog and a shown flag that nothing here resets, so it builds at most one dialog.
 */
package com.meituan.android.cashier.newrouter.detainment;

import com.meituan.android.cashier.PromotionSelectedListener;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.CashierPayment;
import com.meituan.android.cashier.model.bean.RetainWindow;
import com.meituan.android.cashier.model.bean.SubmitData;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.newrouter.NewCashierRouter;
import com.meituan.android.cashier.utils.RetainWindowHandler;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.desk.pack.DeskPackHelper;
import com.meituan.android.paybase.common.dialog.CommonPayDialog;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.abtest.CommonABTestManager;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.v.android.R;

/**
 * 处理挽留弹窗的发送请求、展示、关闭等逻辑
 */
public final class DetainmentDialogHandler extends CashierBusinessHandler
        implements RetainWindowHandler.RetainWindowCallback {
    /**
     * Cast to NewCashierRouter.DetainmentListener wherever it is used, so the object passed in
     * must implement that interface.
     */
    public final DetainmentCallback callback;
    /**
     * Created with this handler as its callback, so request results arrive in onRetainWindowLoaded
     * or onRetainWindowFailed.
     */
    public final RetainWindowHandler retainHelper;
    /**
     * The dialog currently open; dismissDialog sets it back to null.
     */
    public BasePayDialog dialog;
    /**
     * Set by the first showRetainDialog and never cleared here, so later calls return false.
     */
    public boolean shown = false;
    /**
     * Window from setRetainWindow, used when the remote request is off and as the fallback when it
     * fails.
     */
    public RetainWindow retainWindow;

    public DetainmentDialogHandler(FragmentActivity fragmentActivity, NewCashierParams params, DetainmentCallback callback) {
        super(fragmentActivity, params);
        NativeCodeRemovalMonitor.reportClassMethod("DetainmentDialogHandler", "DetainmentDialogHandler");
        this.callback = callback;
        retainHelper = new RetainWindowHandler(this);
    }

    /**
     * 使用其他方式继续支付
     */
    public static void handleRetainAction(DetainmentDialogHandler handler, RetainWindow retainWindow) {
        // The scene is marked before the submit data check, so it is marked even when nothing is
        // paid.
        DeskPackHelper.getInstance().markScene(handler.getActivity(), "cashier_retain");

        SubmitData submitData = retainWindow.getSubmitData();
        // Without submit data nothing is dispatched and the dialog stays open.
        if (submitData != null) {
            // The two type checks are separate ifs, not else-if, so each one that matches makes
            // its own call.
            if (retainWindow.isAlipayRetainType()) {
                ((NewCashierRouter.DetainmentListener) handler.callback).onAlternativePay(submitData);
            }
            if (retainWindow.isCardpayRetainType() || retainWindow.isBankselectpayRetainType()) {
                ((NewCashierRouter.DetainmentListener) handler.callback).onCardPay(submitData);
            }
            // The dialog is closed only after the payment call has been dispatched.
            handler.dismissDialog();
        }
    }

    /**
     * 关闭挽留弹窗
     */
    public final void dismissDialog() {
        // The null check makes repeated calls harmless; clearing the field lets tryShowRetain see
        // that no dialog is open.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 关闭挽留弹窗并释放挽留请求
     */
    public final void closeRetainWindow() {
        // Closes the dialog first, then destroys the helper.
        dismissDialog();
        retainHelper.destroy();
    }

    /**
     * 找到与SubmitData匹配的银行卡
     */
    public final IBankcardData findMatchingBankcard(Cashier cashier, SubmitData submitData) {
        // A missing cashier or an empty payment list gives null.
        if (cashier == null || CollectionUtils.isEmpty(cashier.getPaymentDataList())) {
            return null;
        }
        CashierPayment retainPayment = null;
        // Only the first wallet payment is used; later wallet entries are ignored.
        for (CashierPayment cashierPayment : cashier.getPaymentDataList()) {
            if (PayUtils.isWalletPay(cashierPayment.getPayType())) {
                retainPayment = cashierPayment;
                break;
            }
        }
        // With no wallet payment or an empty card list there is nothing to match, so null.
        if (retainPayment == null
                || retainPayment.getWalletPaymentListPage() == null
                || CollectionUtils.isEmpty(retainPayment.getWalletPaymentListPage().getMtPaymentList())) {
            return null;
        }
        for (IBankcardData bankcardData : retainPayment.getWalletPaymentListPage().getMtPaymentList()) {
            // A new-card pay type matches on pay type alone, so the first card with the same pay
            // type is returned.
            if (PayUtils.isNewCardPay(submitData.getPayType()) &&
                    TextUtils.equals(submitData.getPayType(), bankcardData.getPayType())) {
                return bankcardData;
            }
            // 需同时匹配支付方式和银行类型
            if (PayUtils.isSelectNewCardPay(submitData.getPayType()) &&
                    TextUtils.equals(submitData.getPayType(), bankcardData.getPayType()) &&
                    TextUtils.equals(submitData.getBankType(), bankcardData.getBankType())) {
                return bankcardData;
            }
        }
        // For example, a submit pay type that is neither new-card nor select-new-card matches no
        // card and gives null.
        return null;
    }

    public boolean tryShowRetain() {
        // A dialog that is already showing counts as shown, so no new request is made and no
        // second dialog is built.
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        // With requests enabled, the dialog decision moves to onRetainWindowLoaded or
        // onRetainWindowFailed, and the return value is whatever requestRetainWindow2 reports.
        if (CommonABTestManager.isRetainRequestEnabled()) {
            NewCashierParams params = getCashierParams();
            return retainHelper.requestRetainWindow2(params.getTradeNo(), params.getPayToken(),
                    String.valueOf(params.getInstalledApps()), MTPayConfig.getProvider().getFingerprint(),
                    params.getDowngradeInfo(), params.getExtraData(), params.getExtDimStat(),
                    params.getExtendTransmissionParams());
        }
        // Otherwise the window from setRetainWindow is used directly.
        return showRetainIfValid(retainWindow);
    }

    /**
     * 展示挽留弹窗
     */
    public boolean showRetainDialog(RetainWindow retainWindow) {
        // A second call after a successful show returns false and builds nothing.
        if (shown) {
            return false;
        }
        BasePayDialog.Builder dialogBuilder = new CommonPayDialog.PayDialogBuilderImpl(getActivity());
        dialogBuilder.setTitle(retainWindow.getTitle());
        dialogBuilder.setMessage(retainWindow.getDetail());
        // The primary button continues payment through DismissClickListener; the secondary button
        // goes to PromotionSelectedListener along with the window.
        dialogBuilder.setPrimaryButton(retainWindow.getLeftButton(), new DismissClickListener(this));
        dialogBuilder.setSecondaryButton(retainWindow.getRightButton(), new PromotionSelectedListener(this, retainWindow));
        dialogBuilder.setSecondaryButtonColor(ContextCompat.getColor(getActivity(), R.color.cashier__color));

        // Only these three types get the close listener that logs close clicks; the default type
        // gets none.
        if (retainWindow.isAlipayRetainType() || retainWindow.isCardpayRetainType()
                || retainWindow.isBankselectpayRetainType()) {
            dialogBuilder.setCloseListener(new RetainCloseListener(this, retainWindow));
        }

        // The dialog is stored before show so dismissDialog can reach it.
        this.dialog = (BasePayDialog) dialogBuilder.build();
        dialog.show();
        shown = true;
        return true;
    }

    public boolean showRetainIfValid(RetainWindow retainWindow) {
        // An unavailable activity or a window that fails isValid shows nothing and returns false.
        if (!PasswordUtils.isAvailable(getActivity()) || !RetainWindow.isValid(retainWindow)) {
            return false;
        }

        if (retainWindow.isDefaultRetainType()) {
            // For the default type only AB group "b" sees a dialog; any other group continues
            // paying at once, and the method reports true because the case was handled.
            if (TextUtils.equals(CommonABTestManager.getRetainGroup(), "b")) {
                return showRetainDialog(retainWindow);
            } else {
                ((NewCashierRouter.DetainmentListener) callback).onContinuePay();
                return true;
            }
        } else if (retainWindow.isAlipayRetainType() || retainWindow.isBankselectpayRetainType() || retainWindow.isCardpayRetainType()) {
            return showRetainDialog(retainWindow);
        }
        // Any other retain type returns false.
        return false;
    }

    @Override
    public void onRetainWindowLoaded(RetainWindow retainWindow) {
        // The return value is dropped; the outcome shows only as the dialog or the continue-pay
        // call.
        showRetainIfValid(retainWindow);
    }

    @Override
    public void onRetainWindowFailed() {
        // On failure it falls back to the window from setRetainWindow.
        showRetainIfValid(retainWindow);
    }

    /**
     * Returns this so the call can be chained before tryShowRetain.
     */
    public DetainmentDialogHandler setRetainWindow(RetainWindow retainWindow) {
        this.retainWindow = retainWindow;
        return this;
    }
}
