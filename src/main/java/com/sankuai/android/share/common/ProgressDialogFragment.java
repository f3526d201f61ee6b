/*
 * A loading dialog controlled by two static helpers that find it by the fragment tag "progress" in
 * a given fragment manager. showProgress reuses a tagged dialog or creates a new one and adds it
 * at once; hideProgress dismisses the tagged dialog if it is added. Both return quietly on a null
 * manager and allow state loss, so they do not throw after the host's state is saved.
 */
package com.sankuai.android.share.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.v.android.R;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, R.style.ShareLoadingDialogFragment);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_common_loading, container, false);
    }

    /**
     * 启动进度条
     */
    public static void showProgress(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        Fragment progress = fragmentManager.findFragmentByTag("progress");
        // A tagged fragment that is not a DialogFragment is not reused; a fresh dialog is created
        // instead.
        if (progress == null || !(progress instanceof DialogFragment)) {
            progress = new ProgressDialogFragment();
        }
        if (!progress.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(progress, "progress");
            // The commit runs synchronously, so a hideProgress call straight after finds the
            // fragment by its tag.
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * 结束进度条
     */
    public static void hideProgress(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        Fragment progress = fragmentManager.findFragmentByTag("progress");
        // A missing tag, or a fragment of another type, leaves nothing to hide.
        if (progress == null || !(progress instanceof DialogFragment)) {
            return;
        }

        if (progress.isAdded()) {
            ((DialogFragment) progress).dismissAllowingStateLoss();
        }
    }
}
