/*
 * A thin wrapper over AlertDialog.Builder that takes only resource ids for the message and the
 * button texts.
 */
package com.meituan.retail.c.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

/**
 * A message dialog with up to two buttons: create() only makes it, build() makes and shows it.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setMessage(@StringRes int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    /**
     * Calling create() or build() more than once makes a new dialog each time from the same
     * settings.
     */
    public AlertDialog create() {
        return builder.create();
    }

    /**
     * Unlike create(), this shows the dialog, so it must be called while its context can still
     * show windows.
     */
    public AlertDialog build() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
