package com.meituan.msi.api.component.input;

import android.text.InputFilter;
import android.text.Spanned;

import com.meituan.msi.log.MsiLogger;

/**
 * The max length of a text input (BaseTextInput.updateMaxLength): cuts what is typed or set to
 * the room left, never splitting a surrogate pair, and logs each cut under the input's tag.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    public final BaseTextInput input;

    public MaxLengthFilter(int max, BaseTextInput input) {
        super(max);
        this.input = input;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && input != null) {
            MsiLogger.d(input.componentTag() + ": input cut to max length " + getMax());
        }
        return result;
    }
}
