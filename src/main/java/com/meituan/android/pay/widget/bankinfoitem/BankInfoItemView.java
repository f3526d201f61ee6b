package com.meituan.android.pay.widget.bankinfoitem;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.widget.dialog.OptionsDialog;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;

/**
 * A bank-info row whose value is chosen from the factor's options: its input takes no typing, and a
 * tap on the row or the input opens the options dialog.
 */
@SuppressLint("ViewConstructor")
public class BankInfoItemView extends BankInfoItem {

    public OptionsDialog dialog;

    public BankInfoItemView(Context context, BankFactor bankFactor, PayKeyboardController keyboardController) {
        super(context, bankFactor, keyboardController);
    }

    @Override
    public void setupView() {
        editText.setFocusable(false);
        ItemClickListener listener = new ItemClickListener(this, bankFactor, 0);
        editText.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    /** The follow-up for a row whose input already has focus: the input takes no typing, so the options open as on a tap. */
    public static void runPosted(BankInfoItemView view) {
        view.editText.performClick();
    }
}
