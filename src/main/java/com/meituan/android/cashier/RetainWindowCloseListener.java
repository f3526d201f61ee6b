/*
 * Close-button listener for the retain dialog. It builds one statistics map and sends it twice, as
 * a custom event and as a click event, both tagged with the adapter's unique id. It neither
 * dismisses the dialog nor touches the cashier view.
 */
package com.meituan.android.cashier;

import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.model.bean.RetainWindow;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Objects;

public final class RetainWindowCloseListener implements BasePayDialog.OnButtonClickListener {
    public final NativeStandardCashierAdapter adapter;
    public final RetainWindow retainWindow;

    public RetainWindowCloseListener(NativeStandardCashierAdapter adapter, RetainWindow retainWindow) {
        this.adapter = adapter;
        this.retainWindow = retainWindow;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        NativeStandardCashierAdapter adapter = this.adapter;
        RetainWindow retainWindow = this.retainWindow;
        Objects.requireNonNull(adapter);
        HashMap<String, Object> map = new HashMap<>();
        // When the retain type is null the "type" entry is left out, while "ai_type" is always
        // "normal". For example, a type of "X" yields {type=X, ai_type=normal}, and null yields
        // {ai_type=normal}.
        String staticsRetainType = retainWindow.getStaticsRetainType();
        if (!TextUtils.isEmpty("type") && staticsRetainType != null) {
            map.put("type", staticsRetainType);
        }
        if (!TextUtils.isEmpty("ai_type")) {
            map.put("ai_type", "normal");
        }
        CashierStatistics.logCustom("b_pay_9uefqi3m_mc", map, adapter.getUniqueId());
        CashierStatistics.logEvent("c_PJmoK", "b_pay_b92ieqdb_mc", "\u79bb\u5f00\u6536\u94f6\u53f0\u633d\u7559\u5f39\u7a97-\u5173\u95ed", map, StatisticsUtils.EventType.CLICK, adapter.getUniqueId());
    }
}
