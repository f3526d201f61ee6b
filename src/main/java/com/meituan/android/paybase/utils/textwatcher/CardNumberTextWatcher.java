package com.meituan.android.paybase.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups a card number in blocks of four digits as it is typed ("6222 0212 3456"), keeping only
 * digits, and leaves the cursor at the end.
 */
public class CardNumberTextWatcher implements TextWatcher {

    public final EditText editText;

    public CardNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static String format(CharSequence text) {
        StringBuilder builder = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            if (digits > 0 && digits % 4 == 0) {
                builder.append(' ');
            }
            builder.append(c);
            digits++;
        }
        return builder.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = format(s);
        // Setting the formatted text calls this again; then it is unchanged and nothing happens.
        if (!formatted.equals(s.toString())) {
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }
}
