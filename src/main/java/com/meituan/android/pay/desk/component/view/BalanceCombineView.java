/*
 * Desk component for a combined payment that splits the price between a balance payment and one
 * other payment. It shows only when the discount carries exactly two combined-payment entries.
 * bindView rebuilds one row per entry in the hint list and tags each amount TextView with its pay
 * type. It also fills the label container of the non-balance row. updateBalanceTexts then finds
 * the amount views by those tags and writes the balance deduction and the remaining amount.
 * showView must add the layout first so that the hint list exists.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.BalanceCombinePayment;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;
import com.meituan.retail.v.android.R;

import java.math.BigDecimal;
import java.util.List;

public final class BalanceCombineView implements DeskComponent {

    public LinearLayout container;
    public IDiscount discount;

    public BalanceCombineView(LinearLayout container, IDiscount discount) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("BalanceCombineView", "BalanceCombineView");
        this.container = container;
        this.discount = discount;
    }

    @Override
    public final void bindView() {
        if (container == null || container.getContext() == null) return;
        ViewGroup detailList = container.findViewById(R.id.balance_combine_pay_hint);
        List<BalanceCombinePayment> payments = DeskDataUtils.getBalanceCombinePayData(discount);
        // Rows are rebuilt only in the two-entry case; otherwise any existing rows stay as they
        // are.
        if (!shouldShow()) return;
        // Clearing first keeps repeated binds from stacking duplicate rows.
        if (detailList != null) detailList.removeAllViews();
        for (BalanceCombinePayment payment : payments) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.paycommon__balance_combine_detail, container, false);
            if (payment == null) continue;
            ((TextView) itemView.findViewById(R.id.paycommon__combine_pay_name)).setText(payment.getName());
            ((TextView) itemView.findViewById(R.id.paycommon__combine_pay_amount)).setTag(payment.getPayType());
            detailList.addView(itemView);
            // Labels are handled only for the non-balance entry. A null or empty label list hides
            // its container.
            if (!PayUtils.isBalancePay(payment.getPayType())) {
                DeskData deskData = new DeskData();
                deskData.setDesk(discount);
                deskData.setSelectPayment(payment);
                PayLabelContainer payLabelContainer = (PayLabelContainer)itemView.findViewById(R.id.paycommon__bankcard_label_container);
                if(CollectionUtils.isEmpty(payment.getLabels())){
                    payLabelContainer.setVisibility(View.GONE);
                } else {
                    // Old label views are removed before new ones are shown, so rebinding does not
                    // duplicate labels.
                    payLabelContainer.removeAllViews();
                    payLabelContainer.setVisibility(View.VISIBLE);
                    payLabelContainer.showLabels(payment.getLabels());
                }

            }

        }
        // Amounts are written only after all rows and their tags exist, because the lookup depends
        // on them.
        updateBalanceTexts(container, discount);
    }

    @Override
    public final boolean shouldShow() {
        List<BalanceCombinePayment> payments = DeskDataUtils.getBalanceCombinePayData(discount);
        // Any count other than exactly two, including a null or empty list, returns false.
        return !CollectionUtils.isEmpty(payments) && payments.size() == 2;
    }

    @Override
    public final void hideView() {
        // Only the inner hint list is hidden; the module view added by showView stays in the
        // container.
        if(container == null) return;
        LinearLayout balance_combine_pay_hint = container.findViewById(R.id.balance_combine_pay_hint);

        if(balance_combine_pay_hint != null)
            balance_combine_pay_hint.setVisibility(View.GONE);
    }

    @Override
    public final void showView() {
        DeskViewUtils.addModuleView(container, R.id.mpay__desk_balance_combine_view, R.layout.mpay__balance_combine_pay_hint);
    }

    /**
     * Static, so it can refresh the amount texts from just a container and a discount. Only a
     * CashDesk with exactly two entries is handled; any other input returns with no change.
     */
    public static void updateBalanceTexts(LinearLayout container, IDiscount discount) {
        if (container == null || container.getContext() == null) return;
        if (!(discount instanceof CashDesk)) return;
        CashDesk desk = (CashDesk) discount;
        float payment = desk.getPrice();
        List<BalanceCombinePayment> payments = desk.getBalanceCombineDetailList();
        if (CollectionUtils.isEmpty(payments) || payments.size() != 2) return;
        float balance = 0;
        TextView balanceNameView = null;
        TextView anotherView = null;
        BalanceCombinePayment anotherPayment = null;
        // If both entries are balance types, or neither is, the later entry fills its slot and the
        // other slot stays null. The text for the null slot is then not updated, and the balance
        // stays 0 when neither entry is a balance type.
        for (BalanceCombinePayment payment1 : payments) {
            if (payment1 == null) continue;
            if (PayUtils.isBalancePay(payment1.getPayType())) {
                // This lookup finds the tag that bindView set, so the view is null until bindView
                // has built the rows.
                balanceNameView = container.findViewWithTag(payment1.getPayType());
                balance = payment1.getBalance();
            } else {
                anotherView = container.findViewWithTag(payment1.getPayType());
                anotherPayment = payment1;
            }
        }
        // 优惠后的美团余额抵扣值
        BigDecimal balanceAmount = CashierUtils.getMtBalanceDeductAmount(balance, desk, anotherPayment);
        if (balanceNameView != null) {
            balanceNameView.setText(String.format(container.getContext().getString(R.string.mpay__balance_combine_name_ext), balanceAmount));
        }
        if (anotherView != null) {
            // The other payment shows getMtPayMoney minus the balance deduction. For example,
            // 30.00 payable with a 12.00 deduction is shown as 18.00 through the same format
            // string.
            anotherView.setText(String.format(container.getContext().getString(R.string.mpay__balance_combine_name_ext), PayUtils.subtractAmounts(CashierUtils.getMtPayMoney(desk, payment, anotherPayment), balanceAmount)));
        }
    }

}
