package com.meituan.android.cashier.oneclick.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user once more before the one-click pay goes through: confirm pays, close leaves it.
 */
public class SecondConfirmDialog extends Dialog {

    /** Told which of the dialog's two buttons the user pressed. */
    public interface ActionListener {
        void onCloseClicked();

        void onConfirmClicked();
    }

    public SecondConfirmDialog(Context context, String message, ActionListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        content.addView(text);
        Button confirm = new Button(context);
        confirm.setText("Pay");
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.onConfirmClicked();
        });
        content.addView(confirm);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dismiss();
            listener.onCloseClicked();
        });
        content.addView(close);
        setContentView(content);
    }
}
