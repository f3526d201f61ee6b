/*
 * showLoading builds a LoadingDialogFragment, puts the text resource in its arguments and adds it
 * under TAG. Every dismiss method looks the dialog up again by that tag, so callers never keep the
 * instance. showLoadingDialog only forwards to showLoading, and dismissLoadingDialog, hideLoading
 * and dismissDialog only forward to dismissLoading. The user cannot cancel the dialog, so each
 * show needs a dismiss on the same manager.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.retail.v.android.R;

/**
 * Shows and hides the passport's loading dialog, one per fragment manager (tag
 * "passport_loading"). A manager whose state is saved shows nothing.
 */
public final class DialogHelper {

    /**
     * This key is shared by showing and dismissing. Showing skips when a fragment already sits
     * under it, so repeated calls never stack dialogs.
     */
    static final String TAG = "passport_loading";

    private DialogHelper() {
    }

    public static void showLoading(FragmentManager fragmentManager) {
        showLoading(fragmentManager, R.string.passport_loading);
    }

    public static void showLoading(FragmentManager fragmentManager, @StringRes int textRes) {
        if (fragmentManager == null || fragmentManager.isStateSaved()
                || fragmentManager.findFragmentByTag(TAG) != null) {
            // A null manager, a saved state (adding would then fail) or a loading dialog already
            // up all mean nothing is shown.
            return;
        }
        LoadingDialogFragment dialog = new LoadingDialogFragment();
        Bundle args = new Bundle();
        // onCreateDialog reads the text back under this "text" key. If the keys differ, the dialog
        // falls back to the default string.
        args.putInt("text", textRes);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        try {
            // showNow runs the add at once, so a dismissLoading called right after already finds
            // the dialog by its tag.
            dialog.showNow(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            // Off the manager's thread, or while it runs its own transactions (a page that shows
            // the loading as it is added): the add then waits for the manager.
            dialog.show(fragmentManager, TAG);
        }
    }

    public static void showLoadingDialog(FragmentManager fragmentManager, @StringRes int textRes) {
        showLoading(fragmentManager, textRes);
    }

    public static void dismissLoading(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        // The lookup gives null when nothing is shown, and a fragment under the tag that is not a
        // dialog is left alone. Dismissing with state loss allowed also works after the state is
        // saved, which showing refuses.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static void dismissLoadingDialog(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    public static void hideLoading(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    public static void dismissDialog(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    /**
     * A spinner with a line of text.
     */
    public static final class LoadingDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // This is 24dp in pixels: at density 2.0 it is 48, and the text gets half of it, 24,
            // as its gap from the spinner.
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(requireContext()));
            TextView text = new TextView(requireContext());
            int textRes = getArguments() != null ? getArguments().getInt("text", R.string.passport_loading) : R.string.passport_loading;
            text.setText(textRes);
            text.setPadding(padding / 2, 0, 0, 0);
            layout.addView(text);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
