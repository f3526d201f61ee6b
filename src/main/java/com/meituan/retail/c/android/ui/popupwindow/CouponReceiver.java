/*
 * Turns a received broadcast into a launch of CouponActivity, carrying its "coupon" serializable
 * extra across.
 */
package com.meituan.retail.c.android.ui.popupwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.retail.c.android.trade.other.coupon.CouponActivity;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect redirect;

    public CouponReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "d6f148b9c5f002fe00a346b16a75aa5e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "d6f148b9c5f002fe00a346b16a75aa5e", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, redirect, false, "13e470074ea0d3e1bd747ab4f0666677", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, redirect, false, "13e470074ea0d3e1bd747ab4f0666677", new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        // Logs at error level on every receipt, whatever the intent holds.
        LogUtils.e("throwable", "onReceiv", new Object[0]);
        Intent newIntent = new Intent(context, CouponActivity.class);
        // If the broadcast has no coupon extra, a null value is put under the same key.
        newIntent.putExtra("coupon", intent.getSerializableExtra("coupon"));
        // A receiver's context is not an Activity, and Android needs a new task to start an
        // activity from such a context.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }
}
