/*
 * Builds and shows a non-cancelable message dialog with a title, a message and up to two buttons,
 * all inflated from a layout. The Builder collects a context, fixed texts and a button listener.
 * build() then creates the dialog, hides each view whose text is empty, and wires the right button
 * to DialogClickListener so that a click dismisses the dialog. show() and dismiss() swallow any
 * exception from the platform Dialog, so callers never see those failures.
 */
package com.meituan.msi.api.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.retail.v.android.R;

/**
 * 弹窗
 */
public final class MessageDialog extends Dialog {
    public LinearLayout bottomContainer;
    public TextView leftButton;
    public TextView messageView;
    public TextView rightButton;
    public TextView titleView;

    /**
     * Inflates the layout without a parent and binds the five views before setContentView; build()
     * reads these fields right after construction.
     */
    public MessageDialog(@NonNull Context context) {
        super(context, R.style.msiShortCutDialog);
        // The back key and outside touches don't close the dialog, so closing is left to code such
        // as the right button's DismissListener.
        setCancelable(false);
        View contentView = View.inflate(context, R.layout.msi_message_dialog, /* root = */ null);
        titleView = contentView.findViewById(R.id.message_dialog_title);
        messageView = contentView.findViewById(R.id.message_dialog_message);
        leftButton = contentView.findViewById(R.id.message_dialog_left_view);
        rightButton = contentView.findViewById(R.id.message_dialog_right_view);
        bottomContainer = contentView.findViewById(R.id.message_dialog_bottom_container);
        setContentView(contentView);
    }

    @Override
    public final void show() {
        // Any exception from the platform show is dropped, for example when the owning activity's
        // window is gone, and the dialog simply does not appear.
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Collects the settings for one dialog. setTitle, setMessage and setButtonText take no
     * arguments and store fixed texts, so a field that is never set stays null and build() hides
     * its view.
     */
    public static final class Builder {
        public Context context;
        public DialogButtonListener listener;
        public String message;
        public String title;
        public String buttonText;

        public final Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public final Builder setListener(DialogButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public final Builder setMessage() {
            this.message = "若添加失败，请前往系统设置，为当前应用打开\"创建桌面快捷方式\"权限";
            return this;
        }

        public final Builder setButtonText() {
            this.buttonText = "知道了";
            return this;
        }

        public final Builder setTitle() {
            this.title = "已尝试添加到桌面";
            return this;
        }

        /**
         * context must be set first. Each unset or empty text becomes a GONE view; e.g. with a
         * title and button text but no message, the title and right button show and the message
         * view is hidden.
         */
        public final MessageDialog build() {
            Context context = this.context;
            MessageDialog dialog = new MessageDialog(context);
            String title = this.title;
            if (TextUtils.isEmpty(title)) {
                dialog.titleView.setVisibility(View.GONE);
            } else {
                dialog.titleView.setVisibility(View.VISIBLE);
                dialog.titleView.setText(title);
            }
            String message = this.message;
            if (TextUtils.isEmpty(message)) {
                dialog.messageView.setVisibility(View.GONE);
            } else {
                dialog.messageView.setVisibility(View.VISIBLE);
                dialog.messageView.setText(message);
            }
            DialogButtonListener dialogButtonListener = this.listener;

            // leftText is always null here, so the left button is always hidden and its
            // EmptyClickListener is never attached.
            String leftText = null;
            if (TextUtils.isEmpty(leftText)) {
                dialog.leftButton.setVisibility(View.GONE);
            } else {
                dialog.leftButton.setVisibility(View.VISIBLE);
                dialog.leftButton.setText(leftText);
                dialog.leftButton.setOnClickListener(new EmptyClickListener(dialog, dialogButtonListener));
            }
            String text = this.buttonText;

            // The right button receives the listener; with a DismissListener it closes the dialog
            // on click.
            DialogButtonListener listener = this.listener;
            if (TextUtils.isEmpty(text)) {
                dialog.rightButton.setVisibility(View.GONE);
            } else {
                dialog.rightButton.setVisibility(View.VISIBLE);
                dialog.rightButton.setText(text);
                dialog.rightButton.setOnClickListener(new DialogClickListener(dialog, listener));
            }

            // Because leftText is null, the condition reduces to !isEmpty(text): the bottom
            // container is VISIBLE after setButtonText and GONE without it.
            int visibility = ((TextUtils.isEmpty(leftText)) && ((!TextUtils.isEmpty(leftText) || !TextUtils.isEmpty(text)))) ? View.VISIBLE : View.GONE;
            dialog.bottomContainer.setVisibility(visibility);

            return dialog;
        }
    }

    /**
     * Marker interface with no methods; DialogClickListener casts it to DismissListener to act on
     * a click.
     */
    public interface DialogButtonListener {}
}
