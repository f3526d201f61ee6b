/*
 * Continue-button listener for the retain dialog. It first marks the "cashier_retain" scene. When
 * the window carries submit data, it starts a direct pay for an alipay-type window, or a card pay
 * for card or bank-select types, through the adapter's cashier fragment. It then logs the click
 * with times, user class, retain type, right-button label and ai_type, and also logs the pay type
 * of the converted submit data. The adapter is told the retain window was handled only after all
 * of this.
 */
package com.meituan.android.cashier;

import android.app.Dialog;
import android.text.TextUtils;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.model.bean.RetainWindow;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IPaymentData;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.pack.DeskPackHelper;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Objects;

public final class RetainWindowContinueListener implements BasePayDialog.OnButtonClickListener {
    public final NativeStandardCashierAdapter adapter;
    public final RetainWindow retainWindow;
    public final String userClass;

    public RetainWindowContinueListener(NativeStandardCashierAdapter adapter, RetainWindow retainWindow,
            String userClass) {
        this.adapter = adapter;
        this.retainWindow = retainWindow;
        this.userClass = userClass;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        NativeStandardCashierAdapter adapter = this.adapter;
        RetainWindow retainWindow = this.retainWindow;
        String userClass = this.userClass;
        Objects.requireNonNull(adapter);
        // The scene is marked before any payment call starts.
        DeskPackHelper.getInstance().markScene(adapter.activity, "cashier_retain");
        // The direct-pay and card-pay checks are separate if statements, not else-if, and each is
        // evaluated independently.
        if (retainWindow.isAlipayRetainType() && retainWindow.getSubmitData() != null) {
            CashierUtils.logTrace("NativeStandardCashierAdapter", "startDirectPay");
            CashierFragment cashierFragment = adapter.getCashierFragment();
            // With no cashier fragment the direct pay is silently skipped, but the logging and
            // onRetainWindowHandled below still run.
            if (cashierFragment != null) {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("tradeno", adapter.tradeNo);
                paramsMap.put("pay_token", adapter.payToken);
                paramsMap.put("pay_type", retainWindow.getSubmitData().getPayType());
                // isAlipayRetainType is already true inside this block, so isNewRetainWindow alone
                // decides whether payScene and paySceneParams are added.
                if (retainWindow.isNewRetainWindow() && retainWindow.isAlipayRetainType()) {
                    paramsMap.put("payScene", retainWindow.getSubmitData().getPayScene());
                    paramsMap.put("paySceneParams", retainWindow.getSubmitData().getPaySceneParams());
                }
                cashierFragment.startDirectPay(paramsMap);
            }
        }
        if ((retainWindow.isCardpayRetainType() || retainWindow.isBankselectpayRetainType()) && retainWindow.getSubmitData() != null) {
            // Converts the submit data with toPaymentData; the result is only passed to
            // startCardPay when it is an MTPayment, and it is then cast to PaymentData.
            IBankcardData payment = adapter.toPaymentData(retainWindow.getSubmitData());
            CashierUtils.logTrace("NativeStandardCashierAdapter", "startCardPay");
            CashierFragment cashierFragment = adapter.getCashierFragment();
            if (cashierFragment != null && payment instanceof MTPayment) {
                cashierFragment.startCardPay((PaymentData) payment);
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        // The retain count is sent as text; for example, a retainTimes of 2 becomes "2".
        String times = String.valueOf(adapter.retainTimes);
        if (!TextUtils.isEmpty("times") && times != null) {
            map.put("times", times);
        }
        if (!TextUtils.isEmpty("user_class") && userClass != null) {
            map.put("user_class", userClass);
        }
        String staticsRetainType = retainWindow.getStaticsRetainType();
        if (!TextUtils.isEmpty("type") && staticsRetainType != null) {
            map.put("type", staticsRetainType);
        }
        // The continue action reports the right button's label as button_name; the leave listener
        // reports the left one.
        String rightButton = retainWindow.getRightButton();
        if (!TextUtils.isEmpty("button_name") && rightButton != null) {
            map.put("button_name", rightButton);
        }
        if (!TextUtils.isEmpty("ai_type")) {
            map.put("ai_type", "normal");
        }
        CashierStatistics.logCustom("b_pay_7nugc1pd_mc", map, adapter.getUniqueId());
        CashierStatistics.logEvent("c_PJmoK", "b_pay_n3c198vr_mc", "\u79bb\u5f00\u6536\u94f6\u53f0\u633d\u7559\u5f39\u7a97-\u70b9\u51fb\u7ee7\u7eed\u652f\u4ed8", map, StatisticsUtils.EventType.CLICK, adapter.getUniqueId());
        CashierUtils.logTrace("NativeStandardCashierAdapter", "analyseClickConfirmButton");
        // Submit data is converted again here, apart from the card-pay branch. The pay_type event
        // fires only for a non-null payment with a non-empty pay type.
        if (retainWindow.getSubmitData() != null) {
            IPaymentData payment = adapter.toPaymentData(retainWindow.getSubmitData());
            if (payment != null && !TextUtils.isEmpty(payment.getPayType())) {
                HashMap<String, Object> payTypeMap = new HashMap<>();
                String payType = payment.getPayType();
                if (!TextUtils.isEmpty("pay_type") && payType != null) {
                    payTypeMap.put("pay_type", payType);
                }
                CashierStatistics.logCustom("b_pay_n3c198vr_mc", payTypeMap, adapter.getUniqueId());
            }
        }
        // Runs after all logging, whether or not a payment was started.
        adapter.onRetainWindowHandled();
    }
}
