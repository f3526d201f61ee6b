package com.meituan.msi.api.component.input;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Letter spacing for the text it covers, given in px and turned into the em units the paint takes
 * against a text size, the way BaseTextInput.updateLetterSpacing does for the whole input.
 */
public class LetterSpacingSpan extends MetricAffectingSpan {
    public final float letterSpacingEm;

    public LetterSpacingSpan(float letterSpacingEm) {
        this.letterSpacingEm = letterSpacingEm;
    }

    /** spacingPx at textSize: 2 at 16 gives 0.125 em; a textSize of 0 or less gives no spacing. */
    public static LetterSpacingSpan create(float spacingPx, float textSize) {
        return new LetterSpacingSpan(textSize > 0 ? spacingPx / textSize : 0f);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setLetterSpacing(letterSpacingEm);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setLetterSpacing(letterSpacingEm);
    }
}
