/*
 * Formats an expiry date field on each edit. beforeTextChanged records whether the edit removed
 * characters. afterTextChanged keeps the first four digits, puts "/" after the second, and
 * rewrites the field only when the result differs.
 */
package com.meituan.android.paybase.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shapes a card's expiry date as it is typed: at most four digits, month and year parted by "/"
 * ("12/29"). Deleting the "/" deletes the month's last digit with it.
 */
public class DateTextWatcher implements TextWatcher {

    public final EditText editText;
    public boolean deleting;

    public DateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // True when the edit replaces more characters than it inserts, as a backspace does (count
        // 1, after 0).
        deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length() && digits.length() < 4; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String formatted;
        // Three or four digits are split after the month: "1229" becomes "12/29".
        if (digits.length() > 2) {
            formatted = digits.substring(0, 2) + "/" + digits.substring(2);
        } else if (digits.length() == 2 && !deleting) {
            formatted = digits + "/";
        } else {
            formatted = digits.toString();
        }
        // Equal text ends the loop: setText re-enters this method, which then finds nothing to
        // change.
        if (!formatted.equals(s.toString())) {
            deleting = false;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }
}
