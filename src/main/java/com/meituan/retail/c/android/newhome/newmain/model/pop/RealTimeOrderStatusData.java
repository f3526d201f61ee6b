package com.meituan.retail.c.android.newhome.newmain.model.pop;

import java.io.Serializable;

/** The state of the user's running orders, as the real-time order status request answers. */
public class RealTimeOrderStatusData implements Serializable {
}
