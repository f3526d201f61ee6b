/*
 * Forwards the user on: it reads an optional numeric sku_id query parameter from the launching
 * Uri, opens MineCouponActivity with or without that id, and finishes at once from onCreate. start
 * builds the Intent that carries the Uri. As a CouponListCallback, both callbacks unregister this
 * instance from the CouponManager singleton and finish, and onCouponSelected first opens the
 * coupon list again.
 */
package com.meituan.retail.c.android.trade.other.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.model.coupon.UserCoupon;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.other.coupon.MineCouponActivity;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RedirectCouponListActivity extends BaseActivity implements CouponListCallback {
    //Robust 热修复补丁入口
    public static ChangeQuickRedirect quickRedirect;

    /**
     * -1 means no usable sku_id, and openMineCoupons then opens the plain list.
     */
    private long skuId;

    public RedirectCouponListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "8df19e26dd5eef2b43a3d6f54dbf1a19", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "8df19e26dd5eef2b43a3d6f54dbf1a19", new Class[0], Void.TYPE);
        } else {
            // The -1 value is set only when no patch takes the constructor. On the patched path
            // skuId keeps Java's default of 0.
            this.skuId = -1L;
        }
    }

    public static void start(Activity activity, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{activity, uri}, null, quickRedirect, true, "3060c033a360552741e057b532604f76", 4611686018427387904L, new Class[]{Activity.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, uri}, null, quickRedirect, true, "3060c033a360552741e057b532604f76", new Class[]{Activity.class, Uri.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, RedirectCouponListActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "f98d434c63ed555178415ac13c50578e", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "f98d434c63ed555178415ac13c50578e", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // "?sku_id=123" gives 123, while "sku_id=abc" makes parseLong throw and resets the value
        // to -1. A missing Uri or parameter keeps the constructor's value.
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("sku_id"))) {
            try {
                this.skuId = Long.parseLong(uri.getQueryParameter("sku_id"));
            } catch (Exception e) {
                this.skuId = -1L;
            }
        }

        // The coupon screen is started before finish, so this activity lasts only long enough to
        // forward the request.
        openMineCoupons();
        finish();
    }

    private void openMineCoupons() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a87f16d998bbbcd8c1d16eca78964d86", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a87f16d998bbbcd8c1d16eca78964d86", new Class[0], Void.TYPE);
            return;
        }
        // A sku_id of -1 in the Uri cannot be told apart from an absent one and also opens the
        // plain list. Any other value goes through MineCouponActivity.start.
        if (this.skuId == -1) {
            startActivity(new Intent(this, MineCouponActivity.class));
        } else {
            MineCouponActivity.start(this, this.skuId);
        }
    }

    @Override
    public void onCouponSelected(UserCoupon userCoupon) {
        if (PatchProxy.isSupport(new Object[]{userCoupon}, this, quickRedirect, false, "bcd83638934da14a93d994a87adc3bdf", 4611686018427387904L, new Class[]{UserCoupon.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userCoupon}, this, quickRedirect, false, "bcd83638934da14a93d994a87adc3bdf", new Class[]{UserCoupon.class}, Void.TYPE);
            return;
        }
        Logger.log("throwable", "couponlist");
        openMineCoupons();
        // Unregisters from the shared CouponManager before finishing, so the singleton no longer
        // holds a finished activity as a callback.
        CouponManager.getInstance().removeCallback(this);
        finish();
    }

    @Override
    public void onRequestDone(NetworkResponse<ResponseError> errorResponse) {
        if (PatchProxy.isSupport(new Object[]{errorResponse}, this, quickRedirect, false, "80a087d56b092df155aed308bd28b01e", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorResponse}, this, quickRedirect, false, "80a087d56b092df155aed308bd28b01e", new Class[]{NetworkResponse.class}, Void.TYPE);
            return;
        }
        // Does the same cleanup when the request completes, but without reopening the coupon list.
        CouponManager.getInstance().removeCallback(this);
        finish();
    }
}
