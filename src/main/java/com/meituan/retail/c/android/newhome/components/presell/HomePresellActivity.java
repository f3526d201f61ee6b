/*
 * Shows presell goods in a full-screen activity by hosting a single fragment. createContentView
 * inflates the container layout, and onCreate hides the inherited toolbar. On a fresh start only,
 * onCreate places a PresellGoodsFragment into the fl_content container. Each method with a
 * PatchProxy check first asks whether a patch is installed for it; if so, it hands the call to
 * accessDispatch instead of running its own body.
 */
package com.meituan.retail.c.android.newhome.components.presell;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomePresellActivity extends RetailBaseActivity {
    public static ChangeQuickRedirect patchRedirect;
    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "362d1392ffa0c5f31796eec9873c660f", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "362d1392ffa0c5f31796eec9873c660f", new Class[0], View.class);
        }
        // Inflated with a null parent, so the base activity decides how the returned view is
        // attached.
        return View.inflate(this, NewHomeResources.layout.category_activity_label_goods_list, null);
    }

    /**
     * Set only by addPresellFragment; it stays null after a restore from saved state, because the
     * fragment manager then restores the fragment instead.
     */
    private Fragment contentFragment;

    public HomePresellActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0b163709a8325baa7b1108f0af652112", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0b163709a8325baa7b1108f0af652112", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "061f25a9944f017cc515f8cca7e03694", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "061f25a9944f017cc515f8cca7e03694", new Class[]{Bundle.class}, Void.TYPE);
            // This return also skips super.onCreate, so a patch for this method has to carry out
            // the whole creation itself.
            return;
        }
        super.onCreate(savedInstanceState);

        // toolbar comes from the base activity and may be null; the check avoids a
        // NullPointerException when none exists.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        // A non-null bundle means the system is recreating the activity and restores the committed
        // fragment itself; adding here would stack a second fragment.
        if (savedInstanceState == null) {
            addPresellFragment();
        }
    }

    /**
     * Nothing is loaded at activity level; all content comes from the fragment placed in onCreate.
     */
    @Override
    public void onLoadData() {
    }

    /**
     * 创建预售Fragment
     */
    private void addPresellFragment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "90722e8ad0c297893a9b8052d49c2df9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "90722e8ad0c297893a9b8052d49c2df9", new Class[0], Void.TYPE);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            contentFragment = new PresellGoodsFragment();

            // replace, rather than add, removes any fragment already in fl_content, so the
            // container holds just this one.
            fragmentTransaction.replace(NewHomeResources.id.fl_content, contentFragment);
            // commit is asynchronous: the fragment is attached when the transaction runs later on
            // the main thread, not before this method returns.
            fragmentTransaction.commit();
        }
    }

    @NonNull
    @Override
    public String getPageId() {
        // Fixed page identifier handed to the base activity.
        return "c_chaoshi_0xeov00j";
    }
}
