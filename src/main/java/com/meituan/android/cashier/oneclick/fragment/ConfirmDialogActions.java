/*
 * Receives the close and confirm presses of a SecondConfirmDialog and forwards each to the owning
 * OneClickPayFragment first, then reports a model view and a click event tagged with the
 * fragment's trade number. Close tells the fragment the dialog was dismissed, while confirm starts
 * payment with an empty argument.
 */
package com.meituan.android.cashier.oneclick.fragment;

import android.text.TextUtils;

import com.meituan.android.cashier.oneclick.dialog.SecondConfirmDialog;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;

public final class ConfirmDialogActions implements SecondConfirmDialog.ActionListener {

    public final OneClickPayFragment fragment;

    public ConfirmDialogActions(OneClickPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCloseClicked() {
        fragment.onConfirmDialogClosed();
        com.alipay.sdk.m.b0.a_2.j(1100029);
        AnalyseUtils.reportModelView("b_pay_uw8g4bw6_mv", null);
        HashMap<String, Object> map = new HashMap<>();
        String tradeNo = fragment.tradeNo;
        // The map gets a tradeNo entry only when the fragment's tradeNo is non-null; otherwise the
        // click event is reported with an empty map.
        if (!TextUtils.isEmpty("tradeNo") && tradeNo != null) {
            map.put("tradeNo", tradeNo);
        }
        fragment.reportEvent("b_pay_ysi7cxoo_mc", "\u70b9\u51fb \u4e8c\u6b21\u786e\u8ba4\u5f39\u7a97 \u5173\u95ed\u6309\u94ae", map,
                StatisticsUtils.EventType.VIEW);
    }

    @Override
    public final void onConfirmClicked() {
        // Payment starts before any reporting, so it has already begun if a reporting call below
        // throws.
        fragment.confirmPay("");
        AnalyseUtils.reportModelView("b_pay_0t5yh7xt_mv", null);
        HashMap<String, Object> map = new HashMap<>();
        String tradeNo = fragment.tradeNo;
        // Same rule as the close handler: a null tradeNo leaves the map empty.
        if (!TextUtils.isEmpty("tradeNo") && tradeNo != null) {
            map.put("tradeNo", tradeNo);
        }
        fragment.reportEvent("b_pay_b0ja89h3_mc", "\u70b9\u51fb \u4e8c\u6b21\u786e\u8ba4\u5f39\u7a97 \u786e\u8ba4\u6309\u94ae", map,
                StatisticsUtils.EventType.VIEW);
    }
}
