/*
 * Handles clicks tied to the order details, with kind choosing the target type. Kind 0 expects a
 * CashierOrderInfoView and opens a full-screen popup over its activity. The popup's content is
 * filled from the view's order info, its close icon is wired to dismiss it, and a click event is
 * logged. Any other kind expects a PasswordDialog and calls its secondary-click handler.
 */
package com.meituan.android.cashier.base.view.revision;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.android.cashier.base.utils.OrderInfoBlockUtils;
import com.meituan.android.pay.dialogfragment.password.PasswordDialog;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.retail.v.android.R;

/**
 * 订单详情弹窗点击事件监听器
 */
public final class OrderInfoPopupClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public OrderInfoPopupClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                CashierOrderInfoView cashierOrderInfoView = (CashierOrderInfoView) target;
                // The popup is shown only when the view's context is a PayBaseActivity that is
                // neither finishing nor destroyed, so it is always attached to a live window;
                // otherwise the click does nothing.
                if (cashierOrderInfoView.getContext() instanceof PayBaseActivity) {
                    PayBaseActivity payBaseActivity = (PayBaseActivity) cashierOrderInfoView.getContext();
                    if (payBaseActivity != null && !payBaseActivity.isFinishing() && !payBaseActivity.isActivityDestroyed()) {
                        View orderInfoView = LayoutInflater.from(payBaseActivity).inflate(R.layout.cashier__order_info, null);
                        // Width and height of -1 are MATCH_PARENT, so the popup fills the window,
                        // and true makes it focusable.
                        PopupWindow popupWindow = new PopupWindow(orderInfoView, -1, -1, true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0B000000));
                        popupWindow.showAtLocation(payBaseActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        // Fills the just-inflated layout after the popup is shown, using the order
                        // info from the view's cashierData.
                        OrderInfoBlockUtils.showOrderInfoBlock(payBaseActivity, orderInfoView,
                                cashierOrderInfoView.cashierData.getOrderInfo());
                        // Kind 0 of ActionClickListener dismisses the PopupWindow passed as its
                        // target.
                        orderInfoView.findViewById(R.id.dialog_close_icon).setOnClickListener(
                                new ActionClickListener(popupWindow, 0));
                        ((TextView) orderInfoView.findViewById(R.id.title_text_view)).setOnTouchListener(ConsumeTouchListener.INSTANCE);
                        AnalyseUtils.logEvent("b_9vkw8bm3", null, AnalyseUtils.EventType.CLICK, -1);
                    }
                }
                break;
            }
            default: {
                // Every kind other than 0 takes this branch, so target must be a PasswordDialog
                // here.
                PasswordDialog.handleSecondaryClick(((PasswordDialog) target));
            }
        }
    }
}
