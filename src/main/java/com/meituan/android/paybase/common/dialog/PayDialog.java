package com.meituan.android.paybase.common.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * A pay page's notice with one confirm button.
 */
public final class PayDialog {

    private PayDialog() {
    }

    /** Builds a pay page's question on the pay dialog; its buttons go left and right. */
    public static class AlertDialogBuilder extends BasePayDialog.Builder {

        public AlertDialogBuilder(Activity activity) {
            super(activity);
        }
    }

    /** Builds the notice on the pay dialog. */
    public static final class Builder {
        private final BasePayDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new BasePayDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setConfirmButton(String text, BasePayDialog.OnButtonClickListener listener) {
            builder.setPrimaryButton(text, listener);
            return this;
        }

        /** The notice's one button. */
        public Builder setPositiveButton(String text, BasePayDialog.OnButtonClickListener listener) {
            return setConfirmButton(text, listener);
        }

        public Dialog create() {
            return builder.build();
        }

        public Dialog build() {
            return create();
        }
    }
}
