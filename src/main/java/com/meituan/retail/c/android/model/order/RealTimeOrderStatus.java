package com.meituan.retail.c.android.model.order;

import com.meituan.retail.c.android.newhome.newmain.model.pop.RealTimeOrderStatusData;

/** The user's last order as the real-time order status view shows it: the status request's answer. */
public class RealTimeOrderStatus extends RealTimeOrderStatusData {

    /** An order to show: a known order that is paid and not yet delivered. */
    public boolean isValid() {
        return orderId > 0 && isRunning();
    }
}
