/*
 * Hosts the order detail screen. It inflates a layout that holds the detail fragment and keeps
 * that fragment when it can handle back presses. A back press goes to the fragment first. Only if
 * the fragment does not consume it do the intent extras choose between a normal back and opening
 * the shopping cart.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.c.android.ui.BackHandleFragment;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.BundleUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;
    private BackHandleFragment detailFragment;

    public OrderDetailActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0b6ea41baf2c8ec65fd5bd2b406faea0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0b6ea41baf2c8ec65fd5bd2b406faea0", new Class[0], Void.TYPE);
        }
    }

    @Override
    public boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "76ea125fa56ac7e40c41fc0dd6119a6b", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "76ea125fa56ac7e40c41fc0dd6119a6b", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The window background is set before super.onCreate, and only when a window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(TradeResources.TradeColor.trade_colorCommonViewBottomDivider);
        }
        super.onCreate(bundle);
        setContentView(TradeResources.Layout2.trade_activity_order_detail);
        // The fragment is declared in the layout, so it can be looked up right after
        // setContentView. If it is missing or is not a BackHandleFragment, the field stays null
        // and back presses go straight to the extras rules.
        Fragment fragment = getSupportFragmentManager().findFragmentById(TradeResources.Id.fragment_order_detail);
        if (fragment instanceof BackHandleFragment) {
            this.detailFragment = (BackHandleFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1071629abc2e22ea4c97773984c8da34", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1071629abc2e22ea4c97773984c8da34", new Class[0], Void.TYPE);
        } else if (this.detailFragment == null || !this.detailFragment.onBackPressed()) {
            Bundle extras = getIntent().getExtras();
            // The push check runs first, so RouterFrom "push" with is_pay_success true still takes
            // a normal back. With neither extra set, the defaults "" and false also lead to a
            // normal back.
            if ("push".equals(BundleUtils.getString(extras, "RouterFrom", ""))) {
                super.onBackPressed();
            } else if (BundleUtils.getBoolean(extras, "is_pay_success", false)) {
                // After a successful payment the shopping cart is opened instead of calling super,
                // so this branch does not itself leave the screen.
                ShoppingCartRouter.openShoppingCart(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    @NonNull
    public String getPageCid() {
        return "c_r9ylt2x";
    }
}
