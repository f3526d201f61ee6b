/*
 * Hosts a goods list for one label: it reads labelId from the intent, hides the toolbar, and puts
 * a LabelGoodsListFragment for that id into fl_content. onCreate has to call loadLabelId before
 * initLayout, because createContentFragment reads labelId. A click on the cart container first
 * reports through the fragment's report data, then opens the cart. Back presses close the
 * multi-option view if it is showing, and otherwise fall through to the normal back behavior.
 */
package com.meituan.retail.c.android.category.components.label;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.cart.CartActions;
import com.meituan.retail.c.android.category.components.list.multiopt.MultiOptionView;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 商品列表页面
 */
public class LabelGoodsListActivity extends RetailBaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Stays 0 when the intent has no "labelId" extra, because 0 is the default passed to
     * IntentExtras.getExtra.
     */
    private long labelId;

    /**
     * Set only by showContentFragment and read by refreshCartState.
     */
    private Fragment contentFragment;//内容区fragment

    public LabelGoodsListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5a79147582bd9436dac852076d9f1cac", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5a79147582bd9436dac852076d9f1cac", new Class[0], Void.TYPE);
        }
    }

    @NonNull
    @Override
    public String getCid() {
        return "c_ym9cct6s";
    }

    @Override
    public View createContentView() {
        // Inflates the page layout with no parent; it holds fl_content and multi_opt_view, which
        // are used later.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "445e4942885d0522cc3d9aefbbd50167", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "445e4942885d0522cc3d9aefbbd50167", new Class[0], View.class) : View.inflate(this, R.layout.category_activity_label_goods_list, null);
    }

    @Override
    public void setupToolbar(TitleBar titleBar) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "864d70e42b4c4352d21dc3fb070871e4", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "864d70e42b4c4352d21dc3fb070871e4", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // Order matters: the fragment is built from labelId inside initLayout.
            loadLabelId();
            initLayout();
        }
    }

    public void loadLabelId() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8383de1bb4a6a93d326a22a309347ed0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8383de1bb4a6a93d326a22a309347ed0", new Class[0], Void.TYPE);
        } else {
            this.labelId = IntentExtras.getExtra(this.getIntent(), "labelId", Long.valueOf(0L));
        }
    }

    private void initLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "88a9badc165aa311f0490f3e98f98452", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "88a9badc165aa311f0490f3e98f98452", new Class[0], Void.TYPE);
        } else {
            // Hides the toolbar inherited from the base class before the content fragment is
            // added.
            toolbar.setVisibility(View.GONE);
            showContentFragment();
        }
    }

    private void showContentFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bf8125c3b9cddb2cf9b03d0c021fb4d2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bf8125c3b9cddb2cf9b03d0c021fb4d2", new Class[0], Void.TYPE);
        } else {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            this.contentFragment = this.createContentFragment();
            // Every onCreate builds a new fragment, and replace swaps out whatever fl_content
            // already holds, including a fragment the FragmentManager restored.
            transaction.replace(R.id.fl_content, this.contentFragment);
            // commit only schedules the transaction, so the fragment is not yet attached when
            // onCreate returns.
            transaction.commit();
        }
    }

    /**
     * Public, so the fragment type can be changed; refreshCartState still reports only when the
     * result is a LabelGoodsListFragment.
     */
    public Fragment createContentFragment() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "86e8620622fbae2e02c4ed8eade918f9", 4611686018427387904L, new Class[0], Fragment.class) ? (Fragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "86e8620622fbae2e02c4ed8eade918f9", new Class[0], Fragment.class) : LabelGoodsListFragment.newInstance(this.labelId);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "42707999bdeb1813b35ee1bd5629dc45", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "42707999bdeb1813b35ee1bd5629dc45", new Class[]{View.class}, Void.TYPE);
        } else if (v.getId() == R.id.fl_shopping_cart_container) {
            // The report is sent before the cart opens, using the fragment's current report data.
            this.refreshCartState();
            CartActions.openCart(this);
        }

    }

    private void refreshCartState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0ecce7eb5c05df593ef4990b630d3483", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0ecce7eb5c05df593ef4990b630d3483", new Class[0], Void.TYPE);
        } else {
            // instanceof is false for null, so nothing is reported if no fragment was ever
            // created.
            if (this.contentFragment instanceof LabelGoodsListFragment) {
                LabelUtils.reportCartClick(((LabelGoodsListFragment) this.contentFragment).getReportData());
            }

        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1d3babfe69c7f6ab6f9e7996a815fdd5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1d3babfe69c7f6ab6f9e7996a815fdd5", new Class[0], Void.TYPE);
        } else {
            // Only calls super; the same goes for onStop below.
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7b7d5bcc9ad392a0af7d356bb16bb2f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7b7d5bcc9ad392a0af7d356bb16bb2f5", new Class[0], Void.TYPE);
        } else {
            super.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "fb861988d9ed301060743a4a9f888c4f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "fb861988d9ed301060743a4a9f888c4f", new Class[0], Void.TYPE);
        } else {
            MultiOptionView multiOptView = (MultiOptionView) this.findViewById(R.id.multi_opt_view);
            // A layout without multi_opt_view gives null here, and back then goes straight to
            // super.onBackPressed.
            if (multiOptView != null && !multiOptView.isHidden()) {
                multiOptView.hide();
            } else {
                super.onBackPressed();
            }

        }
    }
}
