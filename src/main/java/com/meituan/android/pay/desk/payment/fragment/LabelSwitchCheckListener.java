/*
 * Handles a label switch being toggled in the payment dialog. It stores the new state on the
 * LabelSwitch, then logs a click event with the label type, trade number, new state and label
 * code. Last, it asks the dialog to refresh its list so the change shows.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.meituan.android.pay.common.promotion.bean.LabelSwitch;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.HashMap;

public final class LabelSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActionButtonDialog fragment;
    public final LabelSwitch labelSwitch;
    public final PayLabel payLabel;

    public LabelSwitchCheckListener(ActionButtonDialog fragment, LabelSwitch labelSwitch, PayLabel payLabel) {
        this.fragment = fragment;
        this.labelSwitch = labelSwitch;
        this.payLabel = payLabel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The model stores the value converted by CombineDiscountUtils, not the raw boolean, and
        // that same value is logged below as type.
        this.labelSwitch.setCheck(CombineDiscountUtils.getLabelSwitch(isChecked));
        HashMap map = new HashMap<>();
        String labelType = this.payLabel.getLabelType();
        // The key literal is never empty, so only a null value leaves an entry out of the event
        // map.
        if (!TextUtils.isEmpty("pay_type") && labelType != null) {
            map.put("pay_type", labelType);
        }
        String tradeNo = AnalyseUtils.getTradeNo();
        if (!TextUtils.isEmpty("tradeNo") && tradeNo != null) {
            map.put("tradeNo", tradeNo);
        }
        String type = String.valueOf(CombineDiscountUtils.getLabelSwitch(isChecked));
        if (!TextUtils.isEmpty("type") && type != null) {
            map.put("type", type);
        }
        String labelCode = this.payLabel.getLabelCode();
        if (!TextUtils.isEmpty("marketing") && labelCode != null) {
            map.put("marketing", labelCode);
        }
        AnalyseUtils.logEvent("c_PJmoK", "b_pay_i1gwzzwr_mc", map, AnalyseUtils.EventType.CLICK);
        // The refresh comes after the model update, so the dialog redraws from the new switch
        // state.
        this.fragment.notifyDataSetChanged();

    }

}
