/*
 * Dialog that offers a user who forgot a password other ways forward. It shows a titled alert with
 * a tip and three buttons built in a PassportDialogLayout. Each button's click handler is a
 * dispatcher object that receives this dialog and a kind number. The static helpers take the
 * dialog as an argument: two call the optional listener and then dismiss, and the third only
 * dismisses. setListener returns the dialog so it can be chained before show.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.cashier.widget.CashierClickDispatcher;
import com.meituan.android.pay.fragment.PayActionDispatcher;
import com.meituan.android.pay.fragment.PayClickDispatcher;
import com.meituan.passport.view.PassportDialogLayout;
import com.meituan.retail.v.android.R;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class ForgetPasswordDialog extends androidx.fragment.app.DialogFragment {
    // Null until setListener is called; the static helpers check for null before calling it.
    public ForgetPasswordListener listener;

    public interface ForgetPasswordListener {
        void onCancel();

        void onConfirm();
    }

    // The listener runs before dismiss(). A null listener just skips the callback.
    public static void cancelAndDismiss(ForgetPasswordDialog forgetPasswordDialog) {
        ForgetPasswordListener forgetPasswordListener = forgetPasswordDialog.listener;
        if (forgetPasswordListener != null) {
            forgetPasswordListener.onCancel();
        }
        forgetPasswordDialog.dismiss();
    }

    // Calls onConfirm before dismiss(), in the same order as cancelAndDismiss does with onCancel.
    public static void confirmAndDismiss(ForgetPasswordDialog forgetPasswordDialog) {
        ForgetPasswordListener forgetPasswordListener = forgetPasswordDialog.listener;
        if (forgetPasswordListener != null) {
            forgetPasswordListener.onConfirm();
        }
        forgetPasswordDialog.dismiss();
    }

    @Override // DialogFragment
    @NonNull
    public final Dialog onCreateDialog(Bundle bundle) {
        // The buttons appear in call order: dynamic login recommendation (the listener's onCancel),
        // password retrieval (its onConfirm), then cancel (no callback).
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.passport_forget_password_tip);
        // The tip is added before the buttons, so it sits above them in the layout.
        PassportDialogLayout passportDialogLayout = new PassportDialogLayout(getContext());
        passportDialogLayout.addDynamicLoginTip();
        passportDialogLayout.addButton(R.string.passport_dynamic_login_recommend, new PayClickDispatcher(this, 1));
        passportDialogLayout.addButton(R.string.passport_retrieve_password, new CashierClickDispatcher(this, 2));
        passportDialogLayout.addButton(R.string.passport_cancel, new PayActionDispatcher(this, 2));
        // The custom layout replaces the builder's own button area, so all actions come from the
        // buttons added above.
        builder.setView(passportDialogLayout);
        builder.create();
        return builder.create();
    }

    @Override // DialogFragment
    public final void show(FragmentManager fragmentManager, String tag) {
        try {
            // The tag argument is ignored, and the fixed tag "errorMessageTv" is used in both
            // paths. Lookups with findFragmentByTag must use that tag.
            super.show(fragmentManager, "errorMessageTv");
        } catch (Exception unused) {
            // Fall back to adding the fragment through a transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, "errorMessageTv");
            transaction.commitAllowingStateLoss();
        }
    }

    // Calls dismiss() without notifying the listener, unlike the two methods above.
    public static void dismissDialog(ForgetPasswordDialog forgetPasswordDialog) {
        forgetPasswordDialog.dismiss();
    }

    // Returns this so calls can chain, as in new ForgetPasswordDialog().setListener(l).show(fm,
    // tag).
    public final ForgetPasswordDialog setListener(ForgetPasswordListener forgetPasswordListener) {
        this.listener = forgetPasswordListener;
        return this;
    }
}
