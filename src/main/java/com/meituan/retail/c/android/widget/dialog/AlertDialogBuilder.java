/*
 * Wraps a platform AlertDialog.Builder, but puts the message in its own padded TextView so callers
 * can restyle it. Callers style the positive button through a stand-alone TextView from
 * getPositiveButton(). create() copies that view's text colours onto the real button once the
 * dialog is shown. The button setters with no listener pass null, and an AlertDialog button still
 * closes the dialog when clicked.
 */
package com.meituan.retail.c.android.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * The retail confirm dialog: an optional title, a message in a text view that callers may style
 * through getMessageView(), and up to two buttons. A button given without a listener just closes
 * the dialog.
 */
public class AlertDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    private final TextView messageView;
    /** Made on the first getPositiveButton(); the dialog's positive button takes its text colours. */
    private TextView positiveButton;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        this.messageView = new TextView(context);
        // The padding is 20 dp converted to pixels: at density 2 that is 40 px on the left, top
        // and right, and 20 px at the bottom.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics()));
        messageView.setPadding(padding, padding, padding, padding / 2);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public AlertDialogBuilder setTitle(@StringRes int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(@StringRes int messageId) {
        return setMessage(context.getText(messageId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        messageView.setText(message);
        // The message goes in as the dialog's custom view, not through builder.setMessage, so
        // styling done through getMessageView() shows up.
        builder.setView(messageView);
        return this;
    }

    public TextView getMessageView() {
        return messageView;
    }

    /** Styles the positive button: the colours set on this view go to the dialog's button when it shows. */
    public TextView getPositiveButton() {
        if (positiveButton == null) {
            // The view is made only when asked for, so create() copies colours only when a caller
            // has styled it.
            positiveButton = new TextView(context);
        }
        return positiveButton;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(@StringRes int textId) {
        return setPositiveButton(textId, null);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text) {
        return setPositiveButton(text, null);
    }

    public AlertDialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(@StringRes int textId) {
        return setNegativeButton(textId, null);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text) {
        return setNegativeButton(text, null);
    }

    /** The text of the single button of a notice dialog. */
    public AlertDialogBuilder setButtonText(@StringRes int textId) {
        // Same as setPositiveButton with no listener: a single button that only closes the dialog.
        return setPositiveButton(textId, null);
    }

    public AlertDialogBuilder setPositiveButtonText(@StringRes int textId) {
        return setPositiveButton(textId, null);
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog create() {
        AlertDialog dialog = builder.create();
        if (positiveButton != null) {
            // The dialog's buttons exist only once it is shown, so the colours are copied in an
            // on-show listener. The whole ColorStateList is copied, so pressed and disabled
            // colours carry over too.
            dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveButton.getTextColors()));
        }
        return dialog;
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
