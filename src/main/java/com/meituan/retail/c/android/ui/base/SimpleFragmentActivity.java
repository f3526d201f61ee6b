/*
 * Base activity for screens made of one fragment. It sets a fixed layout that contains a fragment
 * container, then adds the fragment returned by createFragment to that container. The fragment is
 * created only when the container holds none, so a fragment the FragmentManager has already
 * restored there is kept.
 */
package com.meituan.retail.c.android.ui.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.retail.c.android.base.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class SimpleFragmentActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Called at most once per onCreate, and only when the container is empty. It must return a
     * fragment that has not been added anywhere else.
     */
    public abstract Fragment createFragment();

    public SimpleFragmentActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "590e528d1b502d223aeca7ed5c0bbc36", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "590e528d1b502d223aeca7ed5c0bbc36", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "988c91ea35a938287eded323aa00a39c", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "988c91ea35a938287eded323aa00a39c", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated from saved state, super.onCreate restores the earlier
        // fragment into this container before this lookup. The null check therefore stops a second
        // copy from being added.
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment == null) {
            Fragment newFragment = createFragment();
            // commit schedules the add rather than running it at once, so the fragment may not be
            // attached yet when onCreate returns.
            fm.beginTransaction().add(R.id.fragmentContainer, newFragment).commit();
        }
    }
}
