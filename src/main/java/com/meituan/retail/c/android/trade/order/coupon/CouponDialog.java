/*
 * Opens a plain list dialog for a coupon package, one line per coupon. Each line joins, with two
 * spaces, whichever of the discount, threshold and valid time are not empty. The package title and
 * button appear only when they are set.
 */
package com.meituan.retail.c.android.trade.order.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.model.coupon.UserCouponItem;

import java.util.List;

/**
 * Shows the coupons of a coupon package: the package's title, then one line a coupon with its
 * discount, its threshold and its valid time.
 */
public final class CouponDialog {

    private CouponDialog() {
    }

    public static Dialog show(Activity activity, UserCoupon coupon) {
        List<UserCouponItem> items = coupon.getCoupons();
        // One line per coupon, in the package's order.
        String[] lines = new String[items.size()];
        for (int i = 0; i < lines.length; i++) {
            UserCouponItem item = items.get(i);
            StringBuilder line = new StringBuilder();
            if (!TextUtils.isEmpty(item.reducePrice)) {
                line.append(item.reducePrice);
            }
            if (!TextUtils.isEmpty(item.limitLabel)) {
                line.append("  ").append(item.limitLabel);
            }
            if (!TextUtils.isEmpty(item.validTime)) {
                line.append("  ").append(item.validTime);
            }
            // trim drops the leading separator when the discount is empty. Example: only validTime
            // "x" gives "  x", which becomes "x"; discount "5" with validTime "x" gives "5  x".
            lines[i] = line.toString().trim();
        }
        // A null click listener makes the lines display-only.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(lines, null);
        if (!TextUtils.isEmpty(coupon.title)) {
            builder.setTitle(coupon.title);
        }
        if (!TextUtils.isEmpty(coupon.btnLabel)) {
            // With a null listener, the button only closes the dialog.
            builder.setPositiveButton(coupon.btnLabel, null);
        }
        // Returns the dialog already shown, so the caller can dismiss it.
        return builder.show();
    }
}
