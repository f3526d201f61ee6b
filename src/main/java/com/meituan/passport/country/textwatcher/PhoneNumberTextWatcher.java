/*
 * Does its work only in afterTextChanged. It strips the field down to its digits, counts the
 * digits before the cursor, caps them at the controller's maximum length and asks the controller
 * to format them. The formatted text then replaces the whole field, and the cursor is placed after
 * the same count of digits in the new text.
 */
package com.meituan.passport.country.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.phonecontroler.CountryPhoneController;

/**
 * Keeps a phone input grouped by its country's controller: after each edit the digits (at most the
 * controller's maximum length) are formatted again and the cursor stays after the same digit.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
    private final EditText editText;
    private final CountryPhoneController controller;
    /**
     * This is set while the watcher replaces the text, so the afterTextChanged call that replace
     * itself triggers returns at once instead of formatting again.
     */
    private boolean formatting;

    public PhoneNumberTextWatcher(EditText editText, CountryPhoneController controller) {
        this.editText = editText;
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting || editable == null) {
            return;
        }
        String text = editable.toString();
        int cursor = editText.getSelectionEnd() < 0 ? text.length() : Math.min(editText.getSelectionEnd(), text.length());
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
                digits.append(c);
            }
        }
        String number = digits.length() > controller.getMaxLength()
                ? digits.substring(0, controller.getMaxLength()) : digits.toString();
        String formatted = controller.formatNumber(number);
        if (formatted == null || formatted.equals(text)) {
            return;
        }
        // Take a controller that would turn 1380 into "138 0". With the cursor after three digits,
        // the loop stops at i 3, just before the space. With the cursor after all four, the count
        // is never reached, so selection stays at the length, 5.
        int selection = formatted.length();
        for (int i = 0, seen = 0; i < formatted.length(); i++) {
            if (seen == digitsBeforeCursor) {
                selection = i;
                break;
            }
            if (Character.isDigit(formatted.charAt(i))) {
                seen++;
            }
        }
        formatting = true;
        try {
            editable.replace(0, editable.length(), formatted);
            // The selection is clamped because input filters on the field may shorten the
            // replacement.
            editText.setSelection(Math.min(selection, editText.getText().length()));
        } finally {
            formatting = false;
        }
    }
}
