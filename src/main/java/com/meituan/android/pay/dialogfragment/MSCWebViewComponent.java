package com.meituan.android.pay.dialogfragment;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.model.bean.PointDeductAlert;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.retail.v.android.R;

/**
 * Holder of the sign pay's point-deduct dialog, under the name its click listeners give it.
 */
public final class MSCWebViewComponent {

    private MSCWebViewComponent() {
    }

    /**
     * The point-deduct alert of a pay answer: the answer's message, a link to the alert's rules
     * (RuleUrlClickListener) and the "use" and "skip" buttons (UsePointDeductClickListener,
     * SkipPointDeductClickListener), which close it and report the choice.
     */
    public static class PointDeductDialog extends PayDialog {

        public final TextView messageView;
        public final TextView ruleView;
        public final Button useButton;
        public final Button skipButton;
        /** The user's choice; null until a button is pressed. */
        public Boolean usePointDeduct;
        private final BasePayDialog.OnButtonClickListener listener;

        public PointDeductDialog(Context context, String message, PointDeductAlert alert,
                BasePayDialog.OnButtonClickListener listener) {
            super(context);
            this.listener = listener;
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            messageView = new TextView(context);
            messageView.setText(message);
            content.addView(messageView);
            ruleView = new TextView(context);
            ruleView.setText(R.string.mpay__point_deduct_rule);
            ruleView.setOnClickListener(new RuleUrlClickListener(this, alert));
            content.addView(ruleView);
            useButton = new Button(context);
            useButton.setText(R.string.mpay__point_deduct_use);
            useButton.setOnClickListener(new UsePointDeductClickListener(this, 0));
            content.addView(useButton);
            skipButton = new Button(context);
            skipButton.setText(R.string.mpay__point_deduct_skip);
            skipButton.setOnClickListener(new SkipPointDeductClickListener(this, 0));
            content.addView(skipButton);
            setContentView(content);
        }

        /** Keeps the choice and hands the dialog to the listener it was shown with, if any. */
        public void notifyPointDeductResult(boolean use) {
            usePointDeduct = use;
            if (listener != null) {
                listener.onClickButton(this);
            }
        }
    }
}
