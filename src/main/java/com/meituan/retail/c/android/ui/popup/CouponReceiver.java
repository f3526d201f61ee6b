/*
 * Turns a broadcast into a launch of CouponActivity, copying the incoming "coupon" serializable
 * extra across unchanged and logging each receipt.
 */
package com.meituan.retail.c.android.ui.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.retail.c.android.trade.other.coupon.CouponActivity;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponReceiver extends BroadcastReceiver {

    public static ChangeQuickRedirect patchRedirect;

    public CouponReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6b2d8778cdd5b4c5b08184ded0ff54e4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6b2d8778cdd5b4c5b08184ded0ff54e4", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, "63ac0469b75650e10b27d4bd4b9b4e35", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect, false, "63ac0469b75650e10b27d4bd4b9b4e35", new Class[]{Context.class, Intent.class}, Void.TYPE);
            return;
        }
        Logger.logFormat("throwable", "onReceiv", new Object[0]);
        Intent couponIntent = new Intent(context, CouponActivity.class);
        // If the broadcast has no "coupon" extra, getSerializableExtra returns null and the new
        // intent carries a null coupon.
        couponIntent.putExtra("coupon", intent.getSerializableExtra("coupon"));
        // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity to succeed; setFlags also clears any other flags on this new intent.
        couponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(couponIntent);
    }
}
