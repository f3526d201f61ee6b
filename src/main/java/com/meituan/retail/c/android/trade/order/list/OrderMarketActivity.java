/*
 * Opens the order list as an after-sales screen: it reuses OrderListActivity's onCreate, tab
 * resolution and back handling, and replaces its toolbar and page id. launch converts an OrderType
 * array into ordinals so that onCreate resolves the starting tab through that table instead of the
 * raw position. The toolbar's right-side customer-service button is wired to onCouponAddClick.
 */
package com.meituan.retail.c.android.trade.order.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.model.order.OrderType;
import com.meituan.retail.c.android.trade.order.service.CustomerServiceLauncher;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class OrderMarketActivity extends OrderListActivity {
    /**
     * Redirect slot used by this class's own PatchProxy checks; the parent's checks use the
     * parent's field.
     */
    public static ChangeQuickRedirect marketChangeQuickRedirect;
    private View.OnClickListener rightAddClickListener;

    public OrderMarketActivity() {
        if (PatchProxy.isSupport(new Object[0], this, marketChangeQuickRedirect, false, "47ee1e0fad04356d1b82fe222c8c0067", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, marketChangeQuickRedirect, false, "47ee1e0fad04356d1b82fe222c8c0067", new Class[0], Void.TYPE);
        } else {
            // Bound once per instance, so every configureToolbar call reuses the same listener.
            this.rightAddClickListener = this::onCouponAddClick;
        }
    }

    /**
     * types must be non-null. tabPosition indexes into types, not into OrderType.values().
     */
    public static void launch(Context context, int tabPosition, OrderType[] types) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(tabPosition), types}, null, marketChangeQuickRedirect, true, "b2f6032db19fae56dd6ce08c86b89b18", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE, OrderType[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(tabPosition), types}, null, marketChangeQuickRedirect, true, "b2f6032db19fae56dd6ce08c86b89b18", new Class[]{Context.class, Integer.TYPE, OrderType[].class}, Void.TYPE);
            return;
        }
        // Example: tabPosition 1 with types [ALL, T] stores ordinals [ALL.ordinal(), T.ordinal()],
        // and onCreate later picks values()[ordinals[1]], which is T.
        int[] ordinals = new int[types.length];
        int i = 0;
        while (true) {
            int index = i;
            if (index < ordinals.length) {
                ordinals[index] = types[index].ordinal();
                i = index + 1;
            } else {
                Intent intent = new Intent(context, OrderMarketActivity.class);
                intent.putExtra("key_tab_position", tabPosition);
                intent.putExtra("key_tab_type_ordinals", ordinals);
                intent.putExtra("key_from_page_id", "c_6nb1vfmw");
                // Starts the activity directly with no "RouterFrom" extra, so onBackPressed skips
                // the "push" case and decides on "is_pay_success" alone.
                context.startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void configureToolbar(TitleBar toolbar) {
        if (PatchProxy.isSupport(new Object[]{toolbar}, this, marketChangeQuickRedirect, false, "1f55e1ab698d71b2dc7b8eec3ae174df", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toolbar}, this, marketChangeQuickRedirect, false, "1f55e1ab698d71b2dc7b8eec3ae174df", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        // Does not call super, so the invoice link from the parent is never added here.
        toolbar.setTitle(TradeResources.StringRes.trade_order_type_aftermarket).setBackEnabled(true);
        ImageView rightAddButton = (ImageView) LayoutInflater.from(this).inflate(TradeResources.Layout2.trade_view_toolbar_right_add_button, null, false);
        rightAddButton.setOnClickListener(this.rightAddClickListener);
        rightAddButton.setImageResource(TradeResources.TradeDrawable.trade_ic_customer_service);
        toolbar.setRightView(rightAddButton);
        // The button is built and wired but starts hidden.
        rightAddButton.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_6nb1vfmw";
    }

    /**
     * Acts only when the clicked view's id is iv_right_add_coupon; a click from any other id does
     * nothing.
     */
    private void onCouponAddClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, marketChangeQuickRedirect, false, "92f063ed292ebaa7dc7a7e758c226147", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, marketChangeQuickRedirect, false, "92f063ed292ebaa7dc7a7e758c226147", new Class[]{View.class}, Void.TYPE);
        } else if (view.getId() == TradeResources.Id.iv_right_add_coupon) {
            CustomerServiceLauncher.launch(this, 0L);
        }
    }
}
