/*
 * Shows a prompt built in code rather than from a layout: a white vertical panel holding the
 * message, an action button with the caller's text, and a cancel button. The constructor only
 * stores the texts and the callback; onCreate builds the views from them, so later changes to them
 * are not possible. Either button first dismisses the dialog and then calls its matching Callback
 * method.
 */
package com.meituan.android.paycommon.lib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The pay pages' prompt: a message, an action button and a cancel button; the callback is told
 * which one was tapped, and the dialog closes.
 */
public class CommonDialog extends Dialog {

    /** Told of the dialog's buttons; each does nothing unless overridden. */
    public abstract static class Callback {
        /**
         * Called when the action button is tapped, after the dialog has already closed.
         */
        public void onFingerprintAction() {
        }

        public void onCancelAction() {
        }
    }

    private final String message;
    private final String action;
    private final Callback callback;

    public CommonDialog(Context context, String message, String action, Callback callback) {
        super(context, R.style.paycommon__transparent_dialog);
        this.message = message;
        this.action = action;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // These padding values are raw pixels, not dp, so the spacing shrinks on denser screens.
        content.setPadding(32, 32, 32, 32);
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        TextView actionButton = new TextView(getContext());
        actionButton.setText(action);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(0, 24, 0, 24);
        // Dismissing before calling back means the callback runs with the dialog already closed; a
        // null callback still leaves a dialog that simply closes.
        actionButton.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onFingerprintAction();
            }
        });
        content.addView(actionButton);
        TextView cancel = new TextView(getContext());
        // Unlike the message and action, the cancel label comes from a string resource, not from
        // the caller.
        cancel.setText(R.string.mpay__btn_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 24, 0, 24);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancelAction();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }
}
