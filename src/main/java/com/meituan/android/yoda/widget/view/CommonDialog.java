/*
 * Builds the verification pages' message dialog with a reusable Builder. init clears every content
 * field and the setters fill them in. Each show creates a fresh AlertDialog that the user cannot
 * cancel. The button listeners are attached only after the dialog is shown, so a click runs the
 * caller's code and does not dismiss the dialog. isShowing and dismiss act only on the most
 * recently shown dialog.
 */
package com.meituan.android.yoda.widget.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The verification pages' message dialog: a title, a message and one or two buttons. The face
 * pages keep one builder and re-init it for each dialog they show.
 */
public final class CommonDialog {

    /**
     * Never instantiated; only the nested Builder and MODE are used.
     */
    private CommonDialog() {
    }

    /** CONFIRM shows two buttons, ALERT only the positive one. */
    public enum MODE {
        CONFIRM, ALERT
    }

    public static final class Builder {
        private Context context;
        private MODE mode = MODE.CONFIRM;
        private CharSequence title;
        private CharSequence message;
        private boolean titleVisible = true;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        /**
         * The last dialog shown. init does not clear it, so dismiss can still close a dialog after
         * the builder has been reset for the next one.
         */
        private AlertDialog dialog;

        /**
         * This must come before show, because show does nothing while the context is null. It
         * resets every field except dialog, so a title or listener from the previous dialog never
         * leaks into the next one.
         */
        public Builder init(Context context, MODE mode) {
            this.context = context;
            this.mode = mode;
            title = null;
            message = null;
            titleVisible = true;
            positiveText = null;
            positiveListener = null;
            negativeText = null;
            negativeListener = null;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleVisibility(int visibility) {
            // Any value other than VISIBLE, whether INVISIBLE or GONE, hides the title.
            titleVisible = visibility == View.VISIBLE;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Shows the dialog; its buttons call the listeners set, which close it themselves. */
        public void show() {
            if (context == null) {
                return;
            }
            // A dialog that cannot be cancelled is not closed by the back key or by a touch
            // outside it, so it only goes away through a button listener or dismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false).setMessage(message);
            if (titleVisible && title != null) {
                builder.setTitle(title);
            }
            // Passing null listeners means AlertDialog registers no handler of its own for these
            // buttons; the real listeners are set on the buttons once the dialog exists.
            builder.setPositiveButton(positiveText, null);
            if (mode == MODE.CONFIRM) {
                builder.setNegativeButton(negativeText, null);
            }
            // Each show creates a new dialog; one that is still open from an earlier show stays
            // open and is no longer tracked.
            dialog = builder.create();
            dialog.show();
            // AlertDialog's buttons exist only after the dialog has been created, which is why
            // binding follows show.
            bind(dialog.getButton(AlertDialog.BUTTON_POSITIVE), positiveListener);
            bind(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), negativeListener);
        }

        private static void bind(Button button, View.OnClickListener listener) {
            // When the dialog has no such button, bind skips it.
            if (button != null) {
                button.setOnClickListener(listener);
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
