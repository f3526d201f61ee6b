package com.meituan.retail.c.android.launcher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;

/**
 * The launcher's launch check, as a fragment without a view on its page: once the page starts,
 * an agreed privacy policy lets the launch go on; otherwise it falls back to the next page, where
 * the privacy gate asks first.
 */
public final class LaunchFragmentHelper {
    static final String TAG = "launch_fragment";

    private LaunchFragmentHelper() {
    }

    public static void attach(FragmentManager fragmentManager, LaunchCallback callback) {
        LaunchFragment fragment = new LaunchFragment();
        fragment.callback = callback;
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class LaunchFragment extends Fragment {
        LaunchCallback callback;

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            LaunchCallback target = callback;
            // Told once; a fragment the system restores has no callback.
            callback = null;
            if (target == null) {
                return;
            }
            if (PrivacyDlgHelper.checkAgreedState(getActivity())) {
                target.onContinue();
            } else {
                target.onFallback();
            }
        }
    }
}
