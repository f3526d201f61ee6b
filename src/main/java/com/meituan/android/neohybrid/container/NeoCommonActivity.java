package com.meituan.android.neohybrid.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.retail.v.android.R;

/**
 * The Neo container screen: shows the fragment of the scene its intent names (see
 * NeoBaseActivity), kept in neoFragment. After a re-creation the fragment manager has put the
 * fragment back, and that one is kept.
 */
public class NeoCommonActivity extends NeoBaseActivity {

    public BaseNeoFragment neoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            neoFragment = createFragment(getSceneName());
            attachFragment(neoFragment);
        } else {
            attachFragment(null);
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.main_content);
            if (restored instanceof BaseNeoFragment) {
                neoFragment = (BaseNeoFragment) restored;
            }
        }
    }

    /** The delegate of the shown fragment; null before it is shown. */
    public NeoCompatDelegate getNeoDelegate() {
        return neoFragment != null ? neoFragment.getDelegate() : null;
    }

    /** Whether the shown fragment's container has reported ready. */
    public boolean isFragmentReady() {
        return neoFragment != null && neoFragment.isReady();
    }

    /** Whether this screen holds the hybrid cashier. */
    public boolean isCashierContainer() {
        return neoFragment != null && neoFragment.isHybridCashier();
    }
}
