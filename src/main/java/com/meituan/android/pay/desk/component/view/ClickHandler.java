/*
 * Handles a click by branching on an integer action code. Code 0 opens the payment-list dialog for
 * a SelectPaymentView, and any other code goes to the login navigator. The untyped target and
 * argument are cast for each branch, so the caller must pair them with the matching action code.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;

import com.meituan.android.pay.common.payment.utils.PaymentListUtils;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.pay.common.selectdialog.view.PaymentListDialog;
import com.meituan.android.pay.common.selectdialog.view.SelectBankDialog;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.login.LoginNavigateType;

import java.util.Map;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Picks the onClick branch. 0 is the payment-list case and every other value is the login
     * case.
     */
    public final int actionType;
    /**
     * Cast in onClick to SelectPaymentView for action 0, otherwise to
     * LoginActivity.LoginNavigator. A mismatched pairing throws ClassCastException only when the
     * view is clicked.
     */
    public final Object target;
    public final Object argument;

    public ClickHandler(Object target, Object argument, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            case 0:
                SelectPaymentView paymentView = (SelectPaymentView) target;
                IPaymentListPage bankListData = (IPaymentListPage) argument;
                AnalyseUtils.logEvent("b_pypcknl9", (Map<String, ?>) null);
                // The pack listener is optional. When set, it is told onBack before the dialog is
                // built.
                if (paymentView.packListener != null) {
                    paymentView.packListener.onBack();
                }
                PaymentListDialog paymentDialog = PaymentListDialog.newInstance(bankListData,
                        PaymentListUtils.getDialogData(bankListData), SelectBankDialog.TitleType.BACK, false, 0);
                // The dialog is not shown inline. A runnable holding the view and dialog is posted
                // on the container 100 ms later.
                paymentView.container.postDelayed(new androidx.fragment.app.b_2(paymentView, paymentDialog, 1), 100);
                break;
            // 登录点击事件
            default:
                LoginActivity.LoginNavigator.navigate((LoginActivity.LoginNavigator) target, (LoginNavigateType) argument);
                break;
        }
    }
}
