/*
 * Base activity that inflates a fixed layout and hosts one NeoContainerFragment under the tag
 * "neo_fragment". After recreation it reuses the instance the fragment manager restored, and it
 * routes back presses to that fragment.
 */
package com.meituan.android.neohybrid.framework.container;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.v.android.R;

public abstract class NeoBaseActivity extends FragmentActivity {
    public NeoContainerFragment containerFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_neo_activity);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Looking up by tag first avoids adding a second fragment when the activity is recreated
        // and the manager has already restored the old one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("neo_fragment");
        if (fragment instanceof NeoContainerFragment) {
            containerFragment = (NeoContainerFragment) fragment;
        } else {
            containerFragment = new NeoContainerFragment();
            fragmentTransaction.replace(R.id.neo_container, containerFragment, "neo_fragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onBackPressed() {
        // When the fragment's lifecycle is not alive, the default back handling runs first; the
        // fragment's onBackPressed is called in both cases.
        if (!containerFragment.hasBackInterceptor()) {
            super.onBackPressed();
        }
        containerFragment.onBackPressed();
    }
}
