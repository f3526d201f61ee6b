/*
 * Builds a plain dialog in code, with the error text on top and a row of equal-width buttons
 * below, one for each entry in the message's button list. Each button dismisses the dialog before
 * it reports its code, and show returns the dialog already shown.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorButtonView;

import java.util.List;

/**
 * The server's error message with the buttons its reason offers. A button closes the dialog and
 * tells the listener its action code.
 */
public final class ErrorDialog {
    public interface OnButtonClickListener {
        void onClick(View view, int code);
    }

    private ErrorDialog() {
    }

    public static Dialog show(Context context, Message2 message, OnButtonClickListener listener) {
        Dialog dialog = new Dialog(context);
        // 16 dp in pixels. Half of it pads each button and separates neighbouring buttons.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText(message.getErrorMessage());
        text.setTextColor(0xFF333333);
        content.addView(text);
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(0, padding, 0, 0);
        List<ResponseErrorButtonView> buttons = message.getButtons();
        // With an empty button list the bar is still added, holding only its top padding.
        for (int i = 0; i < buttons.size(); i++) {
            final ResponseErrorButtonView button = buttons.get(i);
            TextView view = new TextView(context);
            view.setText(button.desc);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, padding / 2, 0, padding / 2);
            // The last button is the main one.
            boolean main = i == buttons.size() - 1;
            view.setBackgroundColor(main ? 0xFFFF6600 : 0xFFEEEEEE);
            view.setTextColor(main ? 0xFFFFFFFF : 0xFF333333);
            // Dismisses first, then reports; with a null listener the button still closes the
            // dialog.
            view.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v, button.code);
                }
            });
            // Zero width with weight 1 splits the bar evenly, so three buttons each take a third
            // of the width left after the margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // Only buttons after the first get a left margin, so the gaps fall between buttons and
            // not at the bar's edge.
            params.leftMargin = i == 0 ? 0 : padding / 2;
            buttonBar.addView(view, params);
        }
        content.addView(buttonBar);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
