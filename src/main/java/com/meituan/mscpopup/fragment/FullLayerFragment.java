/*
 * Base dialog fragment that ignores the caller's tag and attaches under "tag_full_layer". It does
 * nothing when the manager is null or already holds a fragment with that tag.
 */
package com.meituan.mscpopup.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment that is shown at most once, always under the full-layer tag.
 */
public class FullLayerFragment extends DialogFragment {

    @Override
    public final void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // The check is per FragmentManager. PopupFragment.dismissNow removes the fragment by this
        // same tag, after which a new show can succeed.
        Fragment fragment = manager.findFragmentByTag("tag_full_layer");
        if (fragment == null) {
            super.show(manager, "tag_full_layer");
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
