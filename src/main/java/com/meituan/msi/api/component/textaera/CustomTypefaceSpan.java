package com.meituan.msi.api.component.textaera;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures the text it covers with one typeface; the text components use it for their
 * placeholders, whose font may differ from the input's.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /** The whole of text in typeface. */
    public static CharSequence applyTypeface(Typeface typeface, CharSequence text) {
        SpannableString string = new SpannableString(text);
        string.setSpan(new CustomTypefaceSpan(typeface), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /** "bold" (in any case) gives the bold default typeface, any other weight the normal one. */
    public static CustomTypefaceSpan fromFontWeight(String weight) {
        return new CustomTypefaceSpan(Typeface.defaultFromStyle(
                "bold".equalsIgnoreCase(weight) ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    public void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
