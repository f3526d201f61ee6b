/*
 * Logs the retain dialog's close-button click for statistics by reporting two events: a click and
 * a custom event. Both carry the window's retain type and the cashier unique id. It changes no
 * payment state and does not dismiss the dialog itself.
 */
package com.meituan.android.cashier.newrouter.detainment;

import android.app.Dialog;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.model.bean.RetainWindow;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.MapBuilders;
import com.meituan.android.paybase.utils.StatisticsUtils;

import java.util.HashMap;

/**
 * 挽留弹窗关闭按钮监听器
 */
public final class RetainCloseListener implements BasePayDialog.OnButtonClickListener {

    /**
     * Supplies the cashier params whose unique id is attached to each event.
     */
    public final DetainmentDialogHandler handler;
    public final RetainWindow retainWindow;

    @Override
    public void onClickButton(Dialog dialog) {
        DetainmentDialogHandler handler = this.handler;
        RetainWindow retainWindow = this.retainWindow;
        // One map with the single key "type" is shared by both events.
        final MapBuilders.ParamsBuilder<Object> builder = MapBuilders.create();
        builder.put("type", retainWindow.getStaticsRetainType());
        final HashMap<String, Object> map = builder.getMap();
        // The click log comes first, then the custom event, with the same map and id.
        CashierStatistics.logClick("b_pay_9uefqi3m_mc", map, handler.getCashierParams().getCashierUniqueId());
        CashierStatistics.logCustomEvent(
                "c_PJmoK",
                "b_pay_b92ieqdb_mc",
                "离开收银台挽留弹窗-关闭",
                map,
                StatisticsUtils.EventType.CLICK,
                handler.getCashierParams().getCashierUniqueId()
        );
    }

    public RetainCloseListener(DetainmentDialogHandler handler, RetainWindow retainWindow) {
        this.handler = handler;
        this.retainWindow = retainWindow;
    }
}
