/*
 * Builds the whole dialog in its constructor from a plain vertical LinearLayout with no layout
 * resource, so the option list is fixed once the dialog exists.
 */
package com.meituan.android.pay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.widget.bankinfoitem.BankInfoItemView;

import java.util.List;

/**
 * The choices of a bank-info row: one line each; choosing one puts it in the row and closes.
 */
public class OptionsDialog extends Dialog {

    public OptionsDialog(Context context, BankInfoItemView owner, List<String> options) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A null list gives a dialog with an empty content view.
        if (options != null) {
            for (String option : options) {
                TextView line = new TextView(context);
                line.setText(option);
                line.setPadding(48, 36, 48, 36);
                line.setOnClickListener(v -> {
                    // Setting the text runs the input's afterTextChanged, so its end button and
                    // any text listener update as if the choice had been typed.
                    owner.editText.setText(option);
                    dismiss();
                });
                list.addView(line);
            }
        }
        setContentView(list);
    }
}
