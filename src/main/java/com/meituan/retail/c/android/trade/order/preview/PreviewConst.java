package com.meituan.retail.c.android.trade.order.preview;

import com.meituan.retail.c.android.trade.R;

/** Values the preview page and its presenter share. */
public final class PreviewConst {
    private PreviewConst() {
    }

    /**
     * What the check before a submit found; message is the string shown for it (0: none). The
     * ordinal is reported, so the order stays.
     */
    public enum SubmitCheck {
        OK(0),
        NO_SHIPPING_ADDRESS(R.string.trade_order_preview_no_address),
        NO_AGREEMENT(R.string.trade_order_preview_no_agreement);

        public final int message;

        SubmitCheck(int message) {
            this.message = message;
        }
    }
}
