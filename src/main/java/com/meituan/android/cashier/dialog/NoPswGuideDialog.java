package com.meituan.android.cashier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.cashier.model.bean.Cashier;
import com.meituan.android.cashier.model.bean.NoPswGuide;

/**
 * The offer to turn on password-free pay: opening it hands the offer's data to the listener,
 * closing it tells the listener the cashier stays as it is.
 */
public class NoPswGuideDialog extends Dialog {

    /** Told of the user's answer to the offer. */
    public interface OnGuideClickListener {
        void onClickGuideOpen(String data);

        void onCashierChanged(Cashier cashier);
    }

    public NoPswGuideDialog(Context context, Cashier cashier, OnGuideClickListener listener) {
        super(context);
        NoPswGuide guide = cashier.getNoPswGuide();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(guide.getTitle());
        content.addView(title);
        TextView text = new TextView(context);
        text.setText(guide.getContent());
        content.addView(text);
        Button open = new Button(context);
        open.setText(guide.getButtonText());
        open.setOnClickListener(v -> {
            dismiss();
            listener.onClickGuideOpen(guide.getData());
        });
        content.addView(open);
        Button close = new Button(context);
        close.setText("Not now");
        close.setOnClickListener(v -> {
            dismiss();
            listener.onCashierChanged(cashier);
        });
        content.addView(close);
        setContentView(content);
    }
}
