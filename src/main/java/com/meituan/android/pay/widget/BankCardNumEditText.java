package com.meituan.android.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * The card-number input. After each change it hands the number, without its grouping spaces, to
 * its listener (the card-bin check).
 */
public class BankCardNumEditText extends EditTextWithClearAndHelpButton {

    public interface AfterTextChangedListener {
        void afterTextChanged(String cardNumber);
    }

    public AfterTextChangedListener afterTextChangedListener;

    public BankCardNumEditText(Context context) {
        super(context);
    }

    public BankCardNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        afterTextChangedListener = listener;
    }

    /** The number as typed, without spaces. */
    public String getCardNumber() {
        return getText().toString().replace(" ", "");
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (afterTextChangedListener != null) {
            afterTextChangedListener.afterTextChanged(getCardNumber());
        }
    }
}
