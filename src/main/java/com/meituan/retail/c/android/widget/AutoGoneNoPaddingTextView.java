/*
 * A text view that trims its top and bottom font padding in the same way as NoPaddingTextView, and
 * removes itself with GONE whenever the offered width cannot fit its padded text. The padding is
 * set once in the constructor from the paint's font metrics. Each measure pass decides visibility
 * from the text width before the normal measurement runs.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import android.view.View;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 宽度不足自动隐藏的无Padding文本控件
 */
public class AutoGoneNoPaddingTextView extends AppCompatTextView {

    public static ChangeQuickRedirect patchRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("6148926d935abdaf96a050680a85bd53");
    }

    public AutoGoneNoPaddingTextView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "6ae3add44aeda60d79aa775cb945240e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "6ae3add44aeda60d79aa775cb945240e");
        }
    }

    public AutoGoneNoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "2d4b713a8b000598707439e2cbfa18c4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "2d4b713a8b000598707439e2cbfa18c4");
        }
    }

    public AutoGoneNoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "b83767c8816d3c459f91da459993cd64", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "b83767c8816d3c459f91da459993cd64");
            return;
        }
        // Runs once, after super has applied the attributes, so the text size used is the one in
        // effect at construction; adjustPadding is private and nothing here calls it again.
        adjustPadding();
    }

    private void adjustPadding() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "14bfd8bed8d581b86bab2fa9403bac76", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "14bfd8bed8d581b86bab2fa9403bac76");
            return;
        }
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        // For example, top -30 and ascent -28 give fontPadding -2; the top padding is -2 minus
        // ceil(1.0), which is -3, and the bottom padding is -2.
        int fontPadding = metrics.top - metrics.ascent;
        setPadding(0, fontPadding - ((int) Math.ceil(Math.abs(fontPadding) / 2.0)), 0, fontPadding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "8f28b14bd11d3353231e64b74ced075c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "8f28b14bd11d3353231e64b74ced075c");
            return;
        }
        float textWidth = getPaint().measureText(getText().toString());
        // Only the size in the width spec is compared, not its mode; for example, a spec size of
        // 100 with a 120-pixel text and zero side padding sets GONE.
        if (((float) MeasureSpec.getSize(widthMeasureSpec)) < getPaddingLeft() + textWidth + ((float) getPaddingRight())) {
            // VISIBLE is restored only in this method, so once the view is GONE it comes back only
            // if onMeasure is called on it again.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        // The superclass still measures after a GONE decision, so the measured size reflects the
        // text rather than zero.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
