/*
 * Wraps one BasePayDialog.Builder and forwards each setter to it, returning itself so calls chain;
 * create hands back whatever that builder's build makes.
 */
package com.meituan.android.paybase.common.dialog.alert;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * A pay page's question with two buttons, left and right, on the pay dialog.
 */
public final class AlertDialogBuilder {

    private final BasePayDialog.Builder builder;

    public AlertDialogBuilder(Activity activity) {
        builder = new BasePayDialog.Builder(activity);
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * The left button is the pay dialog's secondary button, and the right one (next method) is its
     * primary button.
     */
    public AlertDialogBuilder setLeftButton(String text, BasePayDialog.OnButtonClickListener listener) {
        builder.setSecondaryButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setRightButton(String text, BasePayDialog.OnButtonClickListener listener) {
        builder.setPrimaryButton(text, listener);
        return this;
    }

    public Dialog create() {
        return builder.build();
    }
}
