/*
 * A text view whose top and bottom padding are set from the difference between the font's top and
 * ascent metrics, so the text box sits closer to the glyphs than the default font padding allows.
 * The padding is computed once at construction from the paint's integer font metrics. It replaces
 * any padding from XML or style, and left and right padding are forced to 0.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 无Padding文本控件
 */
public class NoPaddingTextView extends AppCompatTextView {

    /**
     * MoneyTextView2 declares its own redirect field, so this one is used only by the methods
     * declared in this class.
     */
    public static ChangeQuickRedirect patchRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("e6999a1f9fd48259359dce13f87eed95");
    }

    public NoPaddingTextView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "e8fb1c9c525e531eec78bdca81d89c71", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "e8fb1c9c525e531eec78bdca81d89c71");
        }
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "158b08c4c6b81b149dfe816c5062d0b6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "158b08c4c6b81b149dfe816c5062d0b6");
        }
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "e6a22307a6b2f79f62802e9d715ea80b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "e6a22307a6b2f79f62802e9d715ea80b");
            return;
        }
        // Runs after super has applied the attributes, so the paint already has the text size from
        // XML; text size changes made later do not recompute the padding.
        adjustPadding();
    }

    private void adjustPadding() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6ab78ad9ab5a133139bb794820e81883", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6ab78ad9ab5a133139bb794820e81883");
            return;
        }
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        // top is the font's extreme above the baseline and ascent its usual height, so fontPadding
        // is top minus ascent and is normally zero or negative.
        int fontPadding = metrics.top - metrics.ascent;
        // Math.abs keeps the ceil rounding away from zero; for example, top -40 and ascent -37
        // give -3, so the top padding is -3 minus 2, which is -5, and the bottom padding is -3.
        setPadding(0, fontPadding - ((int) Math.ceil(Math.abs(fontPadding) / 2.0)), 0, fontPadding);
    }
}
