package com.meituan.retail.c.android.mine.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji and other picture symbols out of a field: typed or pasted text loses them, the rest
 * goes in as typed.
 */
public class SpecialCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean dropped = false;
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isSpecial(codePoint)) {
                dropped = true;
            } else {
                kept.append(source, i, i + count);
            }
            i += count;
        }
        // null takes the source as it is.
        return dropped ? kept : null;
    }

    private static boolean isSpecial(int codePoint) {
        int type = Character.getType(codePoint);
        return Character.isSupplementaryCodePoint(codePoint) || type == Character.OTHER_SYMBOL
                || type == Character.SURROGATE || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
