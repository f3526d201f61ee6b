/*
 * Both measuring and drawing set the paint's typeface to the app's number typeface, so spanned
 * text is measured and drawn alike.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.meituan.retail.c.android.AppContext;

/** A price drawn in the count-down digits' typeface. */
public class PriceSpan extends MetricAffectingSpan {

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(AppContext.getNumberTypeface());
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Drawing reuses the measuring step, so the widths from layout match the glyphs drawn.
        updateMeasureState(paint);
    }
}
