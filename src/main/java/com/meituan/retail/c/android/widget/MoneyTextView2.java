/*
 * A money label built on NoPaddingTextView that draws a leading U+00A5 or U+FFE5 yen sign at one
 * text size and the remaining characters at another, with a gap between them. The three sizes come
 * from attributes read in the constructor. onDraw takes over only for single-line text held as a
 * String and otherwise leaves drawing to the superclass. The paint's text size is changed while
 * drawing and restored at the end, because the same paint serves measurement.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 自定义金额展示控件
 */
public class MoneyTextView2 extends NoPaddingTextView {

    /**
     * Kept separate from the superclass's static patchRedirect, so the methods of this class are
     * redirected independently of those in NoPaddingTextView.
     */
    public static ChangeQuickRedirect patchRedirect2;
    /**
     * Gap in pixels between the symbol and the digits; it stays 0 when no attrs are given, because
     * the default of 4 is applied only when attributes are read.
     */
    private int rmbDigitGap;
    private int rmbSymbolSize;
    private int digitTextSize;

    static {
        com.meituan.android.paladin.PaladinEntry.record("0701691e81bdcd2b7de2bbdb2e158e71");
    }

    public MoneyTextView2(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect2, false, "64027250942080b4627346567e37235f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect2, false, "64027250942080b4627346567e37235f");
        }
    }

    public MoneyTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect2, false, "b27ca41459417ab776a9f704be8e6f8f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect2, false, "b27ca41459417ab776a9f704be8e6f8f");
        }
    }

    public MoneyTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect2, false, "f501b86659c343861e1b2a4105c93633", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect2, false, "f501b86659c343861e1b2a4105c93633");
            return;
        }
        // Raw pixel defaults, not scaled by display density, used when the view is created without
        // attrs.
        this.rmbSymbolSize = 22;
        this.digitTextSize = 30;
        if (attrs != null) {
            // The order of this array fixes indexes 0, 1 and 2, which the reads below rely on;
            // defStyleAttr is passed through so a theme style can supply the values.
            TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, new int[]{R.attr.maicai_controls_rmbSymbolSize, R.attr.maicai_controls_digitTextSize, R.attr.maicai_controls_rmbDigitGap}, defStyleAttr, 0);
            this.rmbSymbolSize = attrArray.getDimensionPixelSize(0, 22);
            this.digitTextSize = attrArray.getDimensionPixelSize(1, 30);
            this.rmbDigitGap = attrArray.getDimensionPixelSize(2, 4);
            attrArray.recycle();
        }
        // Fake bold is set on the shared paint, so both the symbol and the digits are drawn bold.
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, patchRedirect2, false, "ed43dcbd7c02f954f33ff9d75ee7981a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, patchRedirect2, false, "ed43dcbd7c02f954f33ff9d75ee7981a");
            return;
        }
        CharSequence text = getText();
        // Spanned text is not a String, so only plain String text takes the custom path.
        if (TextUtils.isEmpty(text) || !(text instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        Layout textLayout = getLayout();
        if (textLayout == null || textLayout.getLineCount() > 1) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        float originalTextSize = paint.getTextSize();
        // super.onDraw is skipped on this path, so the current text color has to be put on the
        // paint here.
        paint.setColor(getCurrentTextColor());
        // The baseline comes from the layout built at the view's own text size, so the symbol and
        // the digits sit on the same baseline even though their sizes differ.
        int y = getPaddingTop() + textLayout.getLineBaseline(0);
        int startPos = 0;
        float dx = (float) getPaddingLeft();
        String textStr = (String) text;
        // For example, for a yen sign followed by 12.50 with sizes 22, 30 and 4, the sign is drawn
        // at 22 px from paddingLeft, dx then grows by its width plus 4, and 12.50 is drawn at 30
        // px.
        if (textStr.startsWith("\u00a5") || textStr.startsWith("\uffe5")) {
            startPos = 1;
            paint.setTextSize((float) this.rmbSymbolSize);
            String rmb = textStr.substring(0, 1);
            canvas.drawText(rmb, dx, (float) y, paint);
            dx += paint.measureText(rmb) + ((float) this.rmbDigitGap);
        }
        paint.setTextSize((float) this.digitTextSize);
        canvas.drawText(textStr.substring(startPos), dx, (float) y, paint);
        // Restores the size so that measurement and the layout, which share this paint, keep
        // working from the configured text size.
        paint.setTextSize(originalTextSize);
    }
}
