package com.meituan.retail.c.android.trade.order.preview;

import com.meituan.retail.c.android.trade.model.order.PreviewTakeout;

/** The preview's ship type and fee, with the self pick-up point when the order is taken out (ship type 1). */
public class TakeoutInfo {
    public int shipType;
    public long shipFee;
    public PreviewTakeout takeout;
}
