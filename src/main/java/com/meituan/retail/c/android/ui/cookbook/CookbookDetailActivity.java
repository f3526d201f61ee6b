/*
 * Shows one cookbook's detail page by supplying cookbook-specific pieces to the
 * LabelGoodsListActivity base: its own layout, a detail fragment built from the cookbook id, and a
 * click listener on the cart container. The id comes in through the intent extra
 * EXTRA_COOKBOOK_ID. start writes it, initCookbookId reads it back into cookbookId, and
 * createDetailFragment passes it to CookbookDetailFragmentFactory. The activity registers with
 * ShoppingCartManager as a cart observer in onCreate and unregisters in onDestroy, but both of its
 * observer callbacks are empty.
 */
package com.meituan.retail.c.android.ui.cookbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meituan.retail.c.android.category.label.LabelGoodsListActivity;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartOperation;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartObserver;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.utils.IntentExtras;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CookbookDetailActivity extends LabelGoodsListActivity implements ShoppingCartObserver {
    /**
     * Hot-patch redirect that every PatchProxy.isSupport guard in this class checks. When a guard
     * reports support, PatchProxy.accessDispatch does the method's work instead of the body that
     * follows.
     */
    public static ChangeQuickRedirect patchRedirect;
    public static final String EXTRA_COOKBOOK_ID = "cookbook_id";
    /**
     * Stays at the field default of 0 until initCookbookId assigns it. initCookbookId also gives 0
     * when the extra is absent, because 0L is the default it passes to IntentExtras.getExtra.
     */
    private long cookbookId;

    public CookbookDetailActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "07287426cd0c844e1092381a90cf4153", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "07287426cd0c844e1092381a90cf4153", new Class[0], Void.TYPE);
        }
    }

    /**
     * Works from any Context. The id travels as a long in a Bundle under EXTRA_COOKBOOK_ID, the
     * same key initCookbookId reads back on the new instance.
     */
    public static void start(Context context, long cookbookId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(cookbookId)}, null, patchRedirect, true, "1ce25c651ea4380ec01cd1ae331f9778", 4611686018427387904L, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(cookbookId)}, null, patchRedirect, true, "1ce25c651ea4380ec01cd1ae331f9778", new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, CookbookDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_COOKBOOK_ID, cookbookId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9e1774af9d7d1be36dbe5b9bf16d2a4d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9e1774af9d7d1be36dbe5b9bf16d2a4d", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Pairs with the addObserver call in onCreate, so the shared ShoppingCartManager instance
        // no longer notifies this destroyed activity.
        ShoppingCartManager.getInstance().removeObserver(this);
    }

    @Override
    public View createPageView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d20646e8dcff925d96ef341589221b65", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d20646e8dcff925d96ef341589221b65", new Class[0], View.class);
        }
        return View.inflate(this, ResourceIds.layout.activity_cookbook_detail, null);
    }

    @Override
    public void initViews() {
        // Intentionally left empty.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "0ae5280ab15f7aecad0d3f8fde07a0ec", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "0ae5280ab15f7aecad0d3f8fde07a0ec", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        ShoppingCartManager.getInstance().addObserver(this);
    }

    @Override
    public void initCookbookId() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8c261bed93d1497e810d126a5e7ab200", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8c261bed93d1497e810d126a5e7ab200", new Class[0], Void.TYPE);
            return;
        }
        // A missing extra yields the 0L default given here, not an absent value, so later code
        // always sees a number.
        this.cookbookId = IntentExtras.getExtra(getIntent(), EXTRA_COOKBOOK_ID, Long.valueOf(0L)).longValue();
    }

    @Override
    public void bindCartContainer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "77ce4077084ebccec9143be679356cee", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "77ce4077084ebccec9143be679356cee", new Class[0], Void.TYPE);
        } else {
            // Passing this as the listener sends cart-container clicks to the onClick this
            // activity inherits, since no onClick is declared in this class.
            findViewById(ResourceIds.id.fl_shopping_cart_container).setOnClickListener(this);
        }
    }

    @Override
    public Fragment createDetailFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "118c8e92937dfeed2e84c2ccb041b887", 4611686018427387904L, new Class[0], Fragment.class)) {
            return (Fragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "118c8e92937dfeed2e84c2ccb041b887", new Class[0], Fragment.class);
        }
        // Uses whatever cookbookId holds at call time. That is the value set by initCookbookId, or
        // 0 if it has not run yet.
        return CookbookDetailFragmentFactory.newInstance(this.cookbookId);
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_5tojshp0";
    }

    /**
     * Both cart callbacks are empty and do not call a super implementation, so cart results
     * reported to this observer are ignored on this page.
     */
    @Override
    public void onOperationSuccess(CartOperation cartOperation, boolean isCartClean, int count) {
    }

    @Override
    public void onOperationFailed(CartOperation cartOperation, String error) {
    }
}
