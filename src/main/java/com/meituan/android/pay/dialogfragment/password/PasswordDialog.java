package com.meituan.android.pay.dialogfragment.password;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.InputType;
import android.widget.EditText;

import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.password.verifypassword.OnPasswordInsertListener;

/**
 * A dialog that asks for the pay password. Its confirm (DialogClickListener's other action) hands
 * the typed password to the page it sits on when that page takes a password
 * (OnPasswordInsertListener, as PayActivity does), and closes. Its primary button
 * (ActionClickListener, kind 2) confirms the same way; its secondary button closes it without
 * handing the password on.
 */
public class PasswordDialog extends PayDialog {

    public final EditText passwordInput;

    public PasswordDialog(Context context) {
        super(context);
        passwordInput = new EditText(context);
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setContentView(passwordInput);
    }

    public static void onConfirm(PasswordDialog dialog) {
        // The dialog's context wraps the page's in its theme.
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof OnPasswordInsertListener)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        dialog.dismiss();
        if (owner instanceof OnPasswordInsertListener) {
            ((OnPasswordInsertListener) owner).onPasswordInsert(dialog.passwordInput.getText().toString(), e -> false);
        }
    }

    /** The primary button (ActionClickListener, kind 2): the password is confirmed. */
    public static void handlePrimaryClick(PasswordDialog dialog) {
        onConfirm(dialog);
    }

    /** The secondary button (OrderInfoPopupClickListener's other kind): the dialog closes. */
    public static void handleSecondaryClick(PasswordDialog dialog) {
        dialog.dismiss();
    }
}
