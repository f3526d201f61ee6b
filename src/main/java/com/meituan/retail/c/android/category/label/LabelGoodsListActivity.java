/*
 * Hosts a goods list for one label. start puts the label id into the intent, onCreate reads it
 * into labelId and then builds the page, whose body is a fragment made from that id and placed in
 * the fl_content container. The toolbar is hidden, and a click on the cart container reports the
 * label name, taken from the hosted fragment's labelInfo, before opening the cart. Back closes an
 * open multi-option panel before it leaves the page.
 */
package com.meituan.retail.c.android.category.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.meituan.retail.c.android.category.label.util.IntentParamUtils;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptionView;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.main.MainCartController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LabelGoodsListActivity extends RetailBaseActivity implements View.OnClickListener {
    /**
     * Passed to every PatchProxy.isSupport check here; when a check succeeds, accessDispatch
     * handles the call and the rest of that method does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Public key shared by start, which writes the id as a long, and loadLabelId, which reads it.
     */
    public static final String EXTRA_LABEL_ID = "labelId";

    private static final String argGoodsSubcategoryParam = "arg_goods_subcategory_param";

    private MainCartController mainCartController;

    /**
     * Set in onCreate before any view is built; createContentFragment reads it, so the fragment is
     * made for that value.
     */
    private long labelId;
    /**
     * Kept so reportLabelName can read the label data held by the fragment.
     */
    private Fragment contentFragment;

    public LabelGoodsListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9ed1f2f63aefd4be74227ed495a037fb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9ed1f2f63aefd4be74227ed495a037fb", new Class[0], Void.TYPE);
        }
    }

    /**
     * No NEW_TASK flag is added here, so context is expected to be an Activity; Android can reject
     * a start from a non-Activity context without that flag.
     */
    public static void start(Context context, long labelId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(labelId)}, null, changeQuickRedirect, true, "90f54124778c7390c6cbc84d2685db89", 4611686018427387904L, new Class[]{Context.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(labelId)}, null, changeQuickRedirect, true, "90f54124778c7390c6cbc84d2685db89", new Class[]{Context.class, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, LabelGoodsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_LABEL_ID, labelId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8e11605b2f8ca07bd72b750a53e7a63a", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8e11605b2f8ca07bd72b750a53e7a63a", new Class[0], View.class);
        }
        // Inflated without a parent. The layout must hold fl_content and
        // fl_shopping_cart_container, because addContentFragment and setupCartClickListener use
        // them without a null check; multi_opt_view may be absent.
        return View.inflate(this, com.meituan.retail.c.android.category.R.layout.activity_label_goods_list, null);
    }

    public void setupListeners() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "e1b3819e02ce3ed8293a0970b372fb58", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "e1b3819e02ce3ed8293a0970b372fb58", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The order matters: setupViews creates the fragment from labelId, so the id must be
        // loaded first, or the fragment would get the field's default of 0.
        loadLabelId();
        setupViews();
    }

    public void loadLabelId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f385b75501fb6070d61d94650bd50e79", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f385b75501fb6070d61d94650bd50e79", new Class[0], Void.TYPE);
        } else {
            // 0L is the default value handed to the lookup.
            labelId = IntentParamUtils.getExtra(getIntent(), EXTRA_LABEL_ID, 0L);
        }
    }

    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4f72af8f77bd6dd821ce62e2df9a912a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4f72af8f77bd6dd821ce62e2df9a912a", new Class[0], Void.TYPE);
            return;
        }
        // toolbar is inherited from the base class; this page hides it entirely.
        toolbar.setVisibility(View.GONE);
        // The fragment is created before the cart listener is set, so contentFragment is already
        // assigned by the time a cart click can reach reportLabelName.
        addContentFragment();
        setupCartClickListener();
    }

    public void setupCartClickListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f55001c411cd32bdd66870f0e953a757", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f55001c411cd32bdd66870f0e953a757", new Class[0], Void.TYPE);
        } else {
            findViewById(com.meituan.retail.c.android.category.R.id.fl_shopping_cart_container).setOnClickListener(this);
        }
    }

    private void addContentFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6cc33494899f0f506466cc446a9aabb9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6cc33494899f0f506466cc446a9aabb9", new Class[0], Void.TYPE);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = createContentFragment();
        // replace removes any fragment already in fl_content, such as one restored by
        // super.onCreate, so only the new one remains.
        transaction.replace(com.meituan.retail.c.android.category.R.id.fl_content, contentFragment);
        // commit schedules the transaction instead of running it at once, so the fragment's view
        // does not exist yet when this method returns.
        transaction.commit();
    }

    public Fragment createContentFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "52ec4ca31e34427c057abe870c84f820", 4611686018427387904L, new Class[0], Fragment.class)) {
            return (Fragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "52ec4ca31e34427c057abe870c84f820", new Class[0], Fragment.class);
        }
        // Public so that it can be overridden; reportLabelName only reports when the result is a
        // LabelGoodsFragment.
        return LabelGoodsFragment.newInstance(labelId);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "c025cabf6327fe9cd5ea4064a1acf374", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "c025cabf6327fe9cd5ea4064a1acf374", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int vId = v.getId();
        // Only the cart container is registered with this listener; any other id is ignored.
        if (vId == com.meituan.retail.c.android.category.R.id.fl_shopping_cart_container) {
            // click to cart//
            reportLabelName();
            // The label name is reported before the cart is opened.
            CartNavigator.open(this);
        }
    }

    private void reportLabelName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f29f89aaa669067548b900491438ec8c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f29f89aaa669067548b900491438ec8c", new Class[0], Void.TYPE);
            return;
        }
        // instanceof is false for a null contentFragment, so nothing is reported in that case.
        if (contentFragment instanceof LabelGoodsFragment) {
            LabelGoodsFragment goodsFragment = (LabelGoodsFragment) contentFragment;
            // Each null step falls back to an empty string: a missing labelInfo gives "", a
            // labelInfo without labelName gives "", and otherwise labelName.text is passed as it
            // is, even when it is null.
            LabelNameReporter.report(goodsFragment.labelInfo == null ? "" :
                    goodsFragment.labelInfo.labelName == null ? "" : goodsFragment.labelInfo.labelName.text);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7c041e462e2c6d2fcc0d8ac7fec66c7e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7c041e462e2c6d2fcc0d8ac7fec66c7e", new Class[0], Void.TYPE);
        } else {
            // Only delegates to the superclass unless a patch takes the call.
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "16b2d155c3c33eb1de3aa0eac820fa34", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "16b2d155c3c33eb1de3aa0eac820fa34", new Class[0], Void.TYPE);
        } else {
            // Like onStart, this only forwards to the superclass when no patch handles it.
            super.onStop();
        }
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_ym9cct6s";
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5b804d81b22d1222683d3630630aff60", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5b804d81b22d1222683d3630630aff60", new Class[0], Void.TYPE);
            return;
        }
        // The panel is looked up on each press and may be missing from the layout, hence the null
        // check.
        MultiOptionView optionView = (MultiOptionView) findViewById(com.meituan.retail.c.android.category.R.id.multi_opt_view);
        if (optionView != null && !optionView.isHidden()) {
            // An open panel consumes the back press: it is dismissed and the activity stays, so a
            // second press leaves the page.
            optionView.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
