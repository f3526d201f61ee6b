package com.meituan.android.cashier.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

import java.io.Serializable;

/**
 * The cashier's pop dialog: it offers the order's pay page (submit) with its agreement, or lets
 * the user cancel; the choice goes to listener.
 */
public class PopCashierDialog extends Dialog {

    /** Told of the user's choice: the submit URL to go on with, or a cancel with the extra. */
    public interface OnDialogClickListener {
        void onSubmit(String submitUrl);

        void onCancel(Object extra);
    }

    /** What the dialog shows and where its links go. */
    public static class DialogInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String agreementUrl;
        private String submitUrl;

        public String getTitle() {
            return title;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public String getSubmitUrl() {
            return submitUrl;
        }
    }

    public final DialogInfo dialogInfo;
    public final OnDialogClickListener listener;
    public final Object extra;

    public PopCashierDialog(Activity activity, DialogInfo dialogInfo, Object extra, OnDialogClickListener listener) {
        super(activity);
        setOwnerActivity(activity);
        this.dialogInfo = dialogInfo;
        this.extra = extra;
        this.listener = listener;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(dialogInfo.getTitle());
        content.addView(title);
        TextView agreement = new TextView(activity);
        agreement.setText("Agreement");
        agreement.setOnClickListener(new AgreementClickListener(this));
        content.addView(agreement);
        Button submit = new Button(activity);
        submit.setText("Pay");
        submit.setOnClickListener(new DialogButtonListener(this, 0));
        content.addView(submit);
        Button cancel = new Button(activity);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new DialogCancelListener(this, 0));
        content.addView(cancel);
        setContentView(content);
    }

    public final String getUniqueId() {
        return getOwnerActivity() instanceof PayBaseActivity ? ((PayBaseActivity) getOwnerActivity()).getUniqueId() : null;
    }
}
