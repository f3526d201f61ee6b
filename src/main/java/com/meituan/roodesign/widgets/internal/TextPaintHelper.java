package com.meituan.roodesign.widgets.internal;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Holds the anti-aliased text paint a Roo widget draws its text with (RooBadge's number).
 */
public class TextPaintHelper {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextPaint getTextPaint() {
        return textPaint;
    }
}
