package com.meituan.android.cashier.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A cashier dialog page: its dialog shows the page's content.
 */
public abstract class CashierDialogFragment extends DialogFragment {

    /** The page's content, built for the dialog. */
    public abstract View createContentView(Context context);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ContentDialog(requireContext(), createContentView(requireContext()));
    }

    /**
     * The dialog of a cashier dialog page.
     */
    public static class ContentDialog extends Dialog {

        public ContentDialog(Context context, View content) {
            super(context);
            setContentView(content);
        }

        public static void onViewClicked(ContentDialog dialog) {
            dialog.dismiss();
        }
    }
}
