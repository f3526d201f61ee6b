package com.meituan.android.pay.process.ntv.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.neohybrid.core.ErrorReporter;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.fragment.VerifyTypeFragment;
import com.meituan.android.pay.model.bean.BankInfo;
import com.meituan.android.pay.process.PayProcess;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * Handles the choice made in the payment list. If no option can pay, it shows a blocking dialog.
 * Otherwise it records the verify type and opens either the verify type page or a pay mode action.
 */
public final class PayModeCenter implements PayProcess {

    public FragmentActivity activity;

    public PayModeCenter(FragmentActivity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("PayModeCenter", "PayModeCenter");
        this.activity = activity;
    }

    @Override
    @MTPaySuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public final void destroy() {
    }

    @Override
    public final String getTag() {
        return "PayModeCenter";
    }

    @Override
    public final void handleBankSelected(final Object selected) {
        // Both guards return silently, so nothing is shown and no verify type is stored.
        if (activity == null) {
            return;
        }
        if (selected == null) {
            return;
        }
        // The selection must be a BankInfo; any other type throws ClassCastException here.
        BankInfo bankInfo = (BankInfo) selected;
        /*
         * 再判断是否全部超额，如果是则提示不能支付
         */
        final IDiscount cashDeskData = PayUtils.getCashDeskData(bankInfo);
        CashierUtils.initCombineLabelCheckStatus(activity, cashDeskData);
        String dialogMsg = null;
        IPaymentListPage page = DeskDataUtils.getSelectBankDialogData(cashDeskData);

        // Only ALL_OVER_AMOUNT and ALL_INVALID set a message. Any other status, or a null page,
        // leaves dialogMsg null, and payment goes on.
        if (page != null && activity != null) {
            PaymentListUtils.STATUS status = PaymentListUtils.getStatus(page);
            if (status == PaymentListUtils.STATUS.ALL_OVER_AMOUNT) {
                dialogMsg = activity.getString(R.string.mpay_all_banks_over_amount);
            } else if (status == PaymentListUtils.STATUS.ALL_INVALID) {
                dialogMsg = activity.getString(R.string.mpay_all_banks_invalid);
            }
        }
        // On this path payment stops. The only button passes this center and the shown message to
        // ErrorReporter.
        if (!TextUtils.isEmpty(dialogMsg)) {
            BasePayDialog.Builder builder = new PayDialogBuilderImpl(activity);
            builder.setTitle(dialogMsg);
            builder.setSecondaryButton(activity.getString(R.string.mpay__i_got_it),
                    new ErrorReporter(PayModeCenter.this, dialogMsg));
            builder.build().show();
        } else {
            DeskAnalyseUtils.report();
            int verifyType = DeskDataUtils.getVerifyType(cashDeskData);
            // The verify type is written twice, as a string under "verify_type" and through
            // putVerifyType, before either branch runs.
            PaymentPreferences.putValue(activity, "verify_type",
                    String.valueOf(verifyType));
            PaymentPreferences.putVerifyType(activity, verifyType);
            final DeskData paymentDesk = PayUtils.getDeskData(activity, bankInfo);
            if (PayUtils.isHelloPayVerifyFragment(cashDeskData)) {
                HashMap<String, Object> labInitparams = new HashMap<>();
                // 0 上报为 -999
                Integer verifyTypeValue = verifyType == 0 ? -999 : verifyType;
                if (!TextUtils.isEmpty("verify_type") && verifyTypeValue != null) {
                    labInitparams.put("verify_type", verifyTypeValue);
                }
                AnalyseUtils.logModelEvent("b_pay_ie6moepn_mc", labInitparams);
                HashMap<String, String> urlParam = PaymentPreferences.getUrlParams(activity);
                if (activity != null) {
                    AnalyseUtils.logModelEvent("b_by3i3emv", null);
                    VerifyTypeFragment fragment = VerifyTypeFragment.newInstance(paymentDesk, urlParam);
                    FragmentUtils.addFragment(activity, fragment);
                }
            } else {
                // getInstance returns null only for a null context, and activity is non-null past
                // the guard above.
                PayMode action = DeskDataUtils.getPayMode(activity, paymentDesk);
                PayModeManager manager = PayModeManager.getInstance(activity);
                manager.setPendingAction(action)
                        .execute();
            }
        }
    }

    /**
     * 弹窗确认后交给 PayActivity 处理
     */
    public static void exitWithMessage(PayModeCenter center, String message) {
        // center must not be null. The message goes on with the fixed code -9753.
        PayActivity.handlePayError(center.activity, message, -9753);
    }

}
