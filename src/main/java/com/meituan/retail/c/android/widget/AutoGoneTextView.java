/*
 * A text view that shrinks to zero size whenever the offered width is smaller than its padded
 * text, while keeping the normal font padding. On each measure pass it sets INVISIBLE or VISIBLE
 * from the text width, lets the superclass measure, and then replaces the result with 0 by 0 if
 * the view is invisible.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import android.view.View;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 宽度不足自动隐藏的文本控件
 */
public class AutoGoneTextView extends AppCompatTextView {
    public static ChangeQuickRedirect patchRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("bcb613a241d1c5a413d7108e75d49047");
    }

    public AutoGoneTextView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "d808f6776486d2b821c3c030df00fd4e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "d808f6776486d2b821c3c030df00fd4e");
        }
    }

    public AutoGoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "e97372cb6bc72d4ae50dd2a4109ae3dd", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "e97372cb6bc72d4ae50dd2a4109ae3dd");
        }
    }

    public AutoGoneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "53bd24422ed4d85d849979a56b83f3ba", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "53bd24422ed4d85d849979a56b83f3ba");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "42918480b62a059e421f1cbd01ef2113", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "42918480b62a059e421f1cbd01ef2113");
            return;
        }
        // The whole text is measured as one unwrapped line; for example, 150 pixels of text with 8
        // pixels of padding on each side needs 166, so a spec size of 160 hides it.
        float textWidth = getPaint().measureText(getText().toString());
        if (((float) MeasureSpec.getSize(widthMeasureSpec)) < getPaddingLeft() + textWidth + ((float) getPaddingRight())) {
            // INVISIBLE with no size (set below) frees the view's space as GONE would, but a parent
            // still measures it, so visibility is re-evaluated on each measure pass, before the
            // normal measurement runs.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
        // The superclass runs even when the view is hidden, so its measurement state stays in step
        // before the size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setMeasuredDimension has to follow super.onMeasure, which would otherwise overwrite the
        // zero size.
        if (getVisibility() == View.INVISIBLE) {
            setMeasuredDimension(0, 0);
        }
    }
}
