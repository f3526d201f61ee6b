/*
 * Brief text toast shown as a dialog fragment under the tag "share_toast". showToast reuses the
 * fragment already under that tag or adds a new one with the text. onResume fills in the text and,
 * when there is text, posts a delayed task on the main thread. dismissToast looks the tag up again
 * and dismisses whatever dialog fragment holds it.
 */
package com.sankuai.android.share.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianping.nvnetwork.shark.cellular.ProbeResetTask;
import com.meituan.retail.v.android.R;

public class ShareToastFragment extends DialogFragment {
    public String toastText;
    /**
     * Bound to the main looper so the delayed task in onResume runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.ShareLoadingDialogFragment);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_common_toast, container, false);
    }

    public static void showToast(FragmentManager fragmentManager, String toastMessage) {
        if (fragmentManager == null) {
            return;
        }

        Fragment toast = fragmentManager.findFragmentByTag("share_toast");
        // A DialogFragment under the tag that is not a ShareToastFragment is reused as is, and the
        // new text is not applied to it.
        if (toast == null || !(toast instanceof DialogFragment)) {
            toast = new ShareToastFragment();
        }
        if (toast instanceof ShareToastFragment) {
            ((ShareToastFragment) toast).toastText = toastMessage;
        }
        // Adding only when the fragment is not yet added keeps a repeated call from attaching the
        // same fragment twice.
        if (!toast.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(toast, "share_toast");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Any failure, such as a missing view or no dialog, is caught and ignored, so the toast
        // may stay without text.
        try {
            ViewGroup container = (ViewGroup) requireDialog().findViewById(R.id.toast_container);
            TextView text = (TextView) container.findViewById(R.id.toast_text);

            if (!TextUtils.isEmpty(this.toastText)) {
                text.setText(this.toastText);
            }

            if (!TextUtils.isEmpty(this.toastText)) {
                requireDialog().setCanceledOnTouchOutside(false);
                // The task runs 2000 ms later and receives this fragment.
                handler.postDelayed(new ProbeResetTask(this, 1), 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The passed fragment is used only to reach its FragmentManager. Whichever DialogFragment is
     * under the tag gets dismissed, if it is added.
     */
    public static void dismissToast(ShareToastFragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager != null) {
            Fragment toast = fragmentManager.findFragmentByTag("share_toast");
            if (toast != null && toast instanceof DialogFragment && toast.isAdded()) {
                ((DialogFragment) toast).dismissAllowingStateLoss();
            }
        }
    }
}
