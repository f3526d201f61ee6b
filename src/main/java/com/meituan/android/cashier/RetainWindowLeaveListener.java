/*
 * Leave-button listener for the retain dialog. It builds a statistics map of the retain count,
 * user class, retain type, left-button label and a fixed ai_type of "normal". It logs that map as
 * a click event and as a custom event under the adapter's unique id. It then hides the cashier
 * view's loading indicator and reports the retain window as handled. Unlike the continue listener,
 * it starts no payment.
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

public final class RetainWindowLeaveListener implements BasePayDialog.OnButtonClickListener {
    public final NativeStandardCashierAdapter adapter;
    public final String userClass;
    public final RetainWindow retainWindow;

    public RetainWindowLeaveListener(NativeStandardCashierAdapter adapter, String userClass,
            RetainWindow retainWindow) {
        this.adapter = adapter;
        this.userClass = userClass;
        this.retainWindow = retainWindow;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        NativeStandardCashierAdapter adapter = this.adapter;
        String userClass = this.userClass;
        RetainWindow retainWindow = this.retainWindow;
        // A null adapter throws here, before any statistics are built.
        Objects.requireNonNull(adapter);
        HashMap<String, Object> map = new HashMap<>();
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
        // The leave action reports the left button's label, where the continue listener reports
        // the right one.
        String leftButton = retainWindow.getLeftButton();
        if (!TextUtils.isEmpty("button_name") && leftButton != null) {
            map.put("button_name", leftButton);
        }
        if (!TextUtils.isEmpty("ai_type")) {
            map.put("ai_type", "normal");
        }
        CashierStatistics.logEvent("c_PJmoK", "b_pay_26e34k6d_mc", "\u79bb\u5f00\u6536\u94f6\u53f0\u633d\u7559\u5f39\u7a97-\u70b9\u51fb\u786e\u8ba4\u79bb\u5f00", map, StatisticsUtils.EventType.CLICK, adapter.getUniqueId());
        CashierStatistics.logCustom("b_pay_zgza8o6s_mc", map, adapter.getUniqueId());
        // cashierView must be non-null here; there is no null check, unlike in
        // PromotionSelectedListener.
        adapter.cashierView.hideLoading();
        adapter.onRetainWindowHandled();
    }
}
