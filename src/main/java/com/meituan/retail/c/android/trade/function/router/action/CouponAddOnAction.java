/*
 * Opens the coupon add-on page for a coupon and coupon-user pair taken from a router link. Both
 * query values must be non-empty digit strings, or the call returns without starting anything.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.category.addon.CouponAddOnActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponAddOnAction extends JumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CouponAddOnAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8d267822e9e70ebfa0c2444d3c2b3562", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8d267822e9e70ebfa0c2444d3c2b3562", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // If PatchProxy reports a registered replacement, accessDispatch runs it and the return
        // skips the parsing below.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "2bd1451df88b839b2fa4941b6738ba33", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "2bd1451df88b839b2fa4941b6738ba33", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        String queryParameter = uri.getQueryParameter("coupon_id");
        String queryParameter2 = uri.getQueryParameter("coupon_user_id");
        // Both ids are checked before either is parsed. With coupon_id=42 and coupon_user_id=7 the
        // page starts with 42L and 7L, while a missing value or one like "7x" ends the jump
        // quietly.
        if (!TextUtils.isEmpty(queryParameter) && !TextUtils.isEmpty(queryParameter2) && TextUtils.isDigitsOnly(queryParameter) && TextUtils.isDigitsOnly(queryParameter2)) {
            CouponAddOnActivity.start(context, Long.parseLong(queryParameter), Long.parseLong(queryParameter2));
        }
    }
}
