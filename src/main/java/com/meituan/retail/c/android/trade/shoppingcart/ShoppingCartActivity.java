/*
 * Hosts the shopping cart screen: onCreate inflates trade_activity_shopping_cart and places a
 * ShoppingCartFragment into the fl_shopping_cart container, unless the fragment manager already
 * holds one under that fragment's class name. Each method first asks PatchProxy.isSupport whether
 * a redirect applies through the static patchRedirect field. If one does, the call is handed to
 * PatchProxy.accessDispatch instead of running the method's own body.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShoppingCartActivity extends BaseActivity {

    public static ChangeQuickRedirect patchRedirect;
    public ShoppingCartActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "325c3c1f2d8bc48cd4b966eb157f0777", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "325c3c1f2d8bc48cd4b966eb157f0777", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[] {savedInstanceState}, this, patchRedirect, false, "6bd6e68d7cd1ad92f5c8e6d887aca38a", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {savedInstanceState}, this, patchRedirect, false, "6bd6e68d7cd1ad92f5c8e6d887aca38a", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.trade_activity_shopping_cart);
            // The class name gives the lookup below a stable key, so a recreated activity finds
            // the restored fragment instead of stacking a second one into the same container.
            String tag = ShoppingCartFragment.class.getName();
            // only add the fragment if it was not restored already
            if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
                ShoppingCartFragment fragment = ShoppingCartFragment.newInstance(2);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_shopping_cart, fragment, tag).commit();
            }

        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
