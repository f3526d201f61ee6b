package com.meituan.retail.c.android.trade.order.detail;

/** What the order's manager asks of the detail page. */
public interface FragmentCallbacks {
    /** Shows the latest status record (the last of the status list). */
    void scrollToBottom();
}
