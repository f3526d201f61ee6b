package com.meituan.android.payaccount.balance.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.android.payaccount.R;

/**
 * The amount field of the balance deposit and withdraw pages: a title over the amount. Each change
 * hands the typed text to the page, which judges it; while the field has focus the page's scroll
 * view keeps it in sight above the keyboard.
 */
public class AmountInputView extends LinearLayout {

    /** Told the amount's text after each change. */
    public interface TextChangedListener {
        void onInputError(String e);
    }

    private final TextView titleView;
    private final EditText amountView;
    private TextChangedListener textChangedListener;

    public AmountInputView(Context context, LinearLayout rootView, ScrollView scrollView) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.payaccount_balance_amount_input, this, true);
        titleView = (TextView) findViewById(R.id.amount_title);
        amountView = (EditText) findViewById(R.id.amount_input);
        amountView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && scrollView != null) {
                scrollView.post(() -> scrollView.smoothScrollTo(0, getTop() + rootView.getTop()));
            }
        });
        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.onInputError(s.toString());
                }
            }
        });
    }

    public void setTextChangedListener(TextChangedListener listener) {
        textChangedListener = listener;
    }

    public String getInputContent() {
        return amountView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String text) {
        amountView.setText(text);
        amountView.setSelection(amountView.length());
    }

    public void clearInput() {
        amountView.setText("");
    }
}
