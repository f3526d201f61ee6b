/*
 * Handles the close button of a WebViewProgressView: it dismisses the view first, then reports a
 * close click. The event id and label depend on position and, for positions 3 and 6, on whether
 * guideData is non-empty. Each report passes along the view's extraParams and unique id.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.paybase.utils.StatisticsUtils;

public final class CloseButtonListener implements View.OnClickListener {

    public final WebViewProgressView dialog;
    /**
     * position selects the reported event; any value other than 3, 4, 5 or 6 dismisses the view
     * without reporting anything.
     */
    public final int position;

    public CloseButtonListener(WebViewProgressView dialog, int position) {
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        StatisticsUtils.EventType type = StatisticsUtils.EventType.CLICK;
        // each dialog kind reports its own close event
        if (position != 3 && position != 6) {
            // This branch runs for every position except 3 and 6, but only 4 and 5 send a report
            // from it.
            if (position == 4) {
                CashierStatistics.reportClickEvent("c_PJmoK", "b_pay_kgukyblu_mc",
                        "\u6536\u94f6\u53f0\u9996\u9875-\u6708\u4ed8\u4f18\u60e0\u5f39\u7a97-\u5173\u95ed",
                        dialog.extraParams, type, dialog.getUniqueId());
            } else if (position == 5) {
                CashierStatistics.reportClickEvent("c_PJmoK", "b_pay_ofkpwvjx_mc",
                        "\u5f15\u5bfc\u4f7f\u7528\u5df2\u6709\u652f\u4ed8\u65b9\u5f0f\u5f39\u7a97-\u4e3b\u6309\u94ae-\u5173\u95ed\u6309\u94ae",
                        dialog.extraParams, type, dialog.getUniqueId());
            }
        } else {
            // Positions 3 and 6 share this branch: a non-empty guideData selects the first id and
            // label, otherwise the second is used. For example, an empty guideData reports
            // b_pay_sod9pe8x_mc.
            CashierStatistics.reportClickEvent("c_PJmoK",
                    CashierUtils.isNotEmpty(dialog.guideData) ? "b_pay_nvb88kbl_mc" : "b_pay_sod9pe8x_mc",
                    CashierUtils.isNotEmpty(dialog.guideData)
                            ? "\u5f15\u5bfc\u7ed1\u591a\u5361\u5f39\u7a97-\u5173\u95ed\u6309\u94ae"
                            : "\u6536\u94f6\u53f0\u9996\u9875-\u62c9\u65b0\u4f18\u60e0\u5f39\u7a97-\u5173\u95ed",
                    dialog.extraParams, type, dialog.getUniqueId());
        }
    }

}
