/*
 * Routes back presses to its fragments and keeps a static confirm callback that is cleared when a
 * finishing instance is destroyed.
 */
package com.meituan.android.neohybrid.container;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.meituan.android.neohybrid.core.listener.BackPressListener;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.List;
import java.util.ListIterator;

public class NeoActivity extends NeoCommonActivity {
    /**
     * Static, so every instance shares it until a finishing instance clears it.
     */
    public static Object confirmCallBack;

    @Override
    public final void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (CollectionUtils.isEmpty(fragmentList)) {
            // With no fragments the back press is ignored entirely.
            return;
        }
        // Default back handling runs only when neoFragment is the sole fragment. Otherwise
        // fragments are asked from newest to oldest, stopping at the first that returns true.
        if (fragmentList.size() == 1 && fragmentList.get(0) == neoFragment) {
            super.onBackPressed();
        } else {
            for (ListIterator<Fragment> rit = fragmentList.listIterator(fragmentList.size()); rit.hasPrevious();) {
                Fragment fragment = rit.previous();
                if (fragment instanceof BackPressListener && ((BackPressListener) fragment).onBackPressed()) {
                    return;
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cleared only when finishing, so an activity recreated after a configuration change keeps
        // the callback.
        if (isFinishing()) {
            confirmCallBack = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean isCashierContainer() {
        return neoFragment.isHybridCashier();
    }

    @Keep
    public Object getConfirmCallBack() {
        return confirmCallBack;
    }

    @Keep
    public void setConfirmCallBack(Object confirmCallBack) {
        NeoActivity.confirmCallBack = confirmCallBack;
    }
}
