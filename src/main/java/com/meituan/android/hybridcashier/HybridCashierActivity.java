/*
 * Hosts the hybrid cashier fragment in the Neo container activity and registers the fragment type
 * before the base onCreate runs. Back presses reach the container only when the neo fragment is
 * the sole fragment; otherwise the other fragments decide. A static confirmation callback slot is
 * shared by every instance and is cleared when a finishing instance is destroyed.
 */
package com.meituan.android.hybridcashier;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.meituan.android.neohybrid.container.NeoCommonActivity;
import com.meituan.android.neohybrid.container.NeoContainerStats;
import com.meituan.android.neohybrid.core.listener.BackPressListener;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.List;
import java.util.ListIterator;

public class HybridCashierActivity extends NeoCommonActivity {
    public static Object confirmCallBack;

    @Override
    public final boolean isFragmentReady() {
        return neoFragment.isReady();
    }

    @Override
    public final void onBackPressed() {
        List fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            // When other fragments are present, they are asked from last-added to first, and the
            // first BackPressListener that returns true stops the walk. Either way, this press
            // does not close the activity. An empty fragment list ignores the press entirely.
            if (fragments.size() != 1 || fragments.get(0) != this.neoFragment) {
                ListIterator listIterator = fragments.listIterator(fragments.size());
                while (listIterator.hasPrevious()) {
                    Fragment fragment = (Fragment) listIterator.previous();
                    if ((fragment instanceof BackPressListener) && ((BackPressListener) fragment).onBackPressed()) {
                        return;
                    }
                }
                return;
            }
            super.onBackPressed();
        }
    }

    @Keep
    public Object getConfirmCallBack() {
        return confirmCallBack;
    }

    @Keep
    public void setConfirmCallBack(Object obj) {
        confirmCallBack = obj;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        HybridCashierAPI.registerFragment();
        super.onCreate(bundle);
    }

    @Override
    public final void onDestroy() {
        if (isFinishing()) {
            confirmCallBack = null;
        }
        super.onDestroy();
        // Value is not used.
        int count = NeoContainerStats.instanceCount;
    }
}
