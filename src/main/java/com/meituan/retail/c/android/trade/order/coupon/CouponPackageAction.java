/*
 * Router action that opens the coupon package screen. Both entry points launch TranslucentActivity
 * with the same content layout id and pass a coupon package id under key_coupon_package_id. jump
 * takes the id from a URI, while go takes it directly and starts the screen for a result from a
 * fragment.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.content.Context;
import android.net.Uri;
import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.function.router.action.JumpAction;
import com.meituan.retail.c.android.trade.ui.TranslucentActivity;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Most methods begin with a PatchProxy guard; when it reports a replacement, accessDispatch runs
 * that and the body is skipped.
 */
public class CouponPackageAction extends JumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CouponBag";

    public CouponPackageAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ce59af2562ba79e36314e84fa9089dab", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ce59af2562ba79e36314e84fa9089dab", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "eb88ad26f8b69b73089d51c2c783803e", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "eb88ad26f8b69b73089d51c2c783803e", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        Logger.log(TAG, "uri: " + uri, new Object[0]);
        // The bag_id query parameter is read with an empty-string default, so a URI without it
        // still launches the screen, just with an empty package id.
        String couponPackageId = UriUtils.getParam(uri, "bag_id", "");
        new TranslucentActivity.Launcher().withInt("key_content_view_id", TradeResources.Layout2.trade_activity_coupon_package).withString("key_coupon_package_id", couponPackageId).start(context);
    }

    public void go(Fragment fragment, String bagId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{fragment, bagId, new Integer(requestCode)}, this, changeQuickRedirect, false, "f158cd2c56486bfa938166a36fdd44a4", 4611686018427387904L, new Class[]{Fragment.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fragment, bagId, new Integer(requestCode)}, this, changeQuickRedirect, false, "f158cd2c56486bfa938166a36fdd44a4", new Class[]{Fragment.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Uses startForResult so the calling fragment receives the screen's result under
        // requestCode.
        new TranslucentActivity.Launcher().withInt("key_content_view_id", TradeResources.Layout2.trade_activity_coupon_package).withString("key_coupon_package_id", bagId).startForResult(fragment, requestCode);
    }
}
