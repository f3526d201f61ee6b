package com.meituan.retail.c.android.mine.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Checks an address tag's length as it is typed: every edit goes in as typed, and the checker
 * notes whether the edit left the tag longer than MAX_LENGTH characters, for the page to tell the
 * user when the tag is saved.
 */
public class TagLengthChecker implements InputFilter {
    public static final int MAX_LENGTH = 10;

    private boolean invalidInput;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        invalidInput = dest.length() - (dend - dstart) + (end - start) > MAX_LENGTH;
        // null takes the source as it is.
        return null;
    }

    public boolean hasInvalidInput() {
        return invalidInput;
    }
}
