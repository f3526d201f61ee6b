/*
 * Screen showing one cookbook, opened through start with the cookbook id as an Intent extra.
 * onCreate reads that id back, hides the inherited toolbar, places a CookbookFragment built from
 * the id into fl_content, wires the cart container click, and registers with the CartManager
 * singleton, which onDestroy undoes. A tap on the cart container opens the shopping cart through
 * CartUtils. Each method first lets PatchProxy dispatch a replacement before running its own body.
 */
package com.meituan.retail.c.android.cookbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CookbookDetailActivity extends RetailBaseActivity implements View.OnClickListener, CartObserver {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set by setupFragment to the fragment it places, and checked by type in prepareFragment.
     */
    private Fragment contentFragment;
    public static final String COOKBOOK_ID_KEY = "cookbook_id";

    /**
     * Stays 0 until loadCookbookId runs; createFragment reads it, so the id must be loaded first.
     */
    private long cookbookId;

    public CookbookDetailActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f4cf9612537e76fe3ec6903ab928ec39", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f4cf9612537e76fe3ec6903ab928ec39", new Class[0], Void.TYPE);
        }
    }

    public static void start(Context context, long cookbookId) {
        // Static method, so no instance is passed to PatchProxy.
        if (PatchProxy.isSupport(new Object[]{context, new Long(cookbookId)}, null, patchRedirect, true, "94809877633d9f6a84e864fc2bc26bc2", 4611686018427387904L, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(cookbookId)}, null, patchRedirect, true, "94809877633d9f6a84e864fc2bc26bc2", new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, CookbookDetailActivity.class);
        Bundle bundle = new Bundle();
        // The id goes under COOKBOOK_ID_KEY, the same key loadCookbookId reads back.
        bundle.putLong(COOKBOOK_ID_KEY, cookbookId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "fe86359d2b1c6364e9a9d2050e5ff1d2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "fe86359d2b1c6364e9a9d2050e5ff1d2", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Balances the addObserver in onCreate, so each created instance registers once and
        // unregisters here.
        CartManager.getInstance().removeObserver(this);
    }

    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "98641a217fcc2e0fb290b550226d99aa", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "98641a217fcc2e0fb290b550226d99aa", new Class[0], View.class);
        }
        // Inflated with a null root, so the layout's root comes back unattached and its own layout
        // params are not applied here.
        return View.inflate(this, CookbookResources.CookbookLayoutIds.activity_cookbook_detail, null);
    }

    public void onContentReady() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "d9fa270f09f157166ae376bee4b36c40", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "d9fa270f09f157166ae376bee4b36c40", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Order matters: the id is read before setupViews builds the fragment, so cookbook 42
        // reaches CookbookFragment.newInstance as 42 rather than 0.
        loadCookbookId();
        setupViews();
        CartManager.getInstance().addObserver(this);
    }

    public void loadCookbookId() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "01fc5a186cc36e5c0c6db00168f2a47a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "01fc5a186cc36e5c0c6db00168f2a47a", new Class[0], Void.TYPE);
        } else {
            // The literal equals COOKBOOK_ID_KEY, and 0 is passed as the fallback when the extra
            // is absent.
            this.cookbookId = IntentExtrasReader.readLong(getIntent(), "cookbook_id", (Long) 0L).longValue();
        }
    }

    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "59cc4444d151f9f76ea0ef91ba2ae265", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "59cc4444d151f9f76ea0ef91ba2ae265", new Class[0], Void.TYPE);
            return;
        }
        // GONE, so the base activity's title bar takes no space on this page.
        this.toolbar.setVisibility(View.GONE);
        setupFragment();
        setupClickListeners();
    }

    public void setupClickListeners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e293b2227793181929c20064ec4852a9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e293b2227793181929c20064ec4852a9", new Class[0], Void.TYPE);
        } else {
            // Only this view gets the activity as its click listener here, so onClick expects just
            // this id.
            findViewById(CookbookResources.CookbookViewIds.fl_shopping_cart_container).setOnClickListener(this);
        }
    }

    private void setupFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "03a2cbfc299945c81020c67df2a53ff7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "03a2cbfc299945c81020c67df2a53ff7", new Class[0], Void.TYPE);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        this.contentFragment = createFragment();
        transaction.replace(CookbookResources.CookbookViewIds.fl_content, this.contentFragment);
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns; replace also drops any fragment already in fl_content, such as one the system
        // restored after recreation.
        transaction.commit();
    }

    public Fragment createFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c42b1e04d6fad1be00f4271c027bb355", 4611686018427387904L, new Class[0], Fragment.class)) {
            return (Fragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c42b1e04d6fad1be00f4271c027bb355", new Class[0], Fragment.class);
        }
        // The fragment gets whatever cookbookId holds at call time, which is why loadCookbookId
        // runs earlier in onCreate.
        return CookbookFragment.newInstance(this.cookbookId);
    }

    @Override
    @NonNull
    public String getPageId() {
        // Fixed page identifier, returned with no PatchProxy check.
        return "c_5tojshp0";
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation shoppingCartOperation, boolean fromUser, int count) {
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation shoppingCartOperation, String message) {
    }

    @Override
    public void onClick(View view) {
        // Views other than the cart container fall through with no action.
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "c285bc19d217a1085ac63fea9431ff28", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "c285bc19d217a1085ac63fea9431ff28", new Class[]{View.class}, Void.TYPE);
        } else if (view.getId() == CookbookResources.CookbookViewIds.fl_shopping_cart_container) {
            prepareFragment();
            CartUtils.openShoppingCart(this);
        }
    }

    private void prepareFragment() {
        if (this.contentFragment instanceof CookbookFragment) {
            CookbookFragment fragment = (CookbookFragment) this.contentFragment;
        }
    }
}
