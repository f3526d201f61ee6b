package com.meituan.retail.c.android.trade.order.detail;

import android.app.Activity;
import android.app.AlertDialog;

import com.meituan.retail.c.android.trade.R;

/** After a voucher order is paid, tells where its card is used. */
public final class VoucherGuide {
    /** An order paid, on its way or done (10 waits for payment; 50 and above are cancelled). */
    static final int STATUS_PAID = 20;
    static final int STATUS_CANCELLED = 50;

    private VoucherGuide() {
    }

    public static boolean isSupportedStatus(int status) {
        return status >= STATUS_PAID && status < STATUS_CANCELLED;
    }

    public static void show(Activity activity, Params params) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.trade_voucher_guide, params.skuName))
                .setPositiveButton(R.string.trade_got_it, null)
                .show();
    }

    /** The voucher card: its store and name. */
    public static class Params {
        public final long poiId;
        public final String skuName;

        public Params(long poiId, String skuName) {
            this.poiId = poiId;
            this.skuName = skuName;
        }
    }
}
