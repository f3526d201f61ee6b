/*
 * Shrinks a MoneyTextView's height to fit its text size. The constructor turns off font padding.
 * onMeasure first refreshes additionalPadding, which is how many pixels a one-line TextView at
 * this text size measures beyond that size. Unless the parent fixes the height, onMeasure then
 * imposes the text's measured height minus that amount, plus the view's vertical padding. onDraw
 * reads the same field to shift the drawing up, so it depends on a measure pass having run first.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 去除字体上下的额外间距，使控件高度按字号计算。
 *
 */
public class NoPaddingMoneyTextView extends MoneyTextView {

    /**
     * Kept apart from the inherited redirect, so the checks in this class and those in
     * MoneyTextView each read their own static.
     */
    public static ChangeQuickRedirect redirect2;
    /**
     * Pixels by which a one-line TextView at this text size is taller than the text size. It is
     * written only by getAdditionalPadding and is 0 until the first measure.
     */
    private int additionalPadding;

    public NoPaddingMoneyTextView(final Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect2, false, "c6c4a8462faf7a87e1ffda99359a318f", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect2, false, "c6c4a8462faf7a87e1ffda99359a318f", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public NoPaddingMoneyTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect2, false, "8e5e1cde6c211aa68b419ac99932f1c3", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect2, false, "8e5e1cde6c211aa68b419ac99932f1c3", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public NoPaddingMoneyTextView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect2, false, "5f25aaa839bcb50025e8c031c504bb7d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect2, false, "5f25aaa839bcb50025e8c031c504bb7d", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        setIncludeFontPadding(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, redirect2, false, "f406d4543ea9cd6d434f783661f0c1f0", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, redirect2, false, "f406d4543ea9cd6d434f783661f0c1f0", new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        // Integer division: an additionalPadding of 7 shifts the text up by 1 px, and any value
        // under 6 shifts it by nothing.
        canvas.translate(0, -additionalPadding / 6);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, redirect2, false, "6aa26312ed8709b33fe244012d5be4e3", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, redirect2, false, "6aa26312ed8709b33fe244012d5be4e3", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Called for its effect on additionalPadding; the return value is not used.
        getAdditionalPadding();
        final int measuredHeightSpec;
        // An EXACTLY spec from the parent is kept as it is; any other mode is replaced by the
        // computed height as EXACTLY, without regard to the size of an AT_MOST spec.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With a text size of 42 px, a single line measuring 49 px and no padding,
            // additionalPadding is 7 and one line of text yields 49 - 7 = 42 px. The measuring
            // view gets getTextSize() and the plain string, so the span sizes set by MoneyTextView
            // do not enter this height.
            measuredHeightSpec = MeasureSpec
                    .makeMeasureSpec(
                            measureTextHeight(getText().toString(), widthMeasureSpec)
                                    - additionalPadding
                                    + (getPaddingTop() + getPaddingBottom()),
                            MeasureSpec.EXACTLY);
        } else {
            measuredHeightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, measuredHeightSpec);
    }

    /**
     * Measures the text in a new TextView at this view's base pixel size, using the given width
     * spec so lines wrap as they would at that width. The UNSPECIFIED height lets the view take
     * all its lines. The new view keeps its default font padding, as the one in
     * getAdditionalPadding does, so the two heights can be subtracted.
     */
    private int measureTextHeight(String text, int widthMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{text, new Integer(widthMeasureSpec)}, this, redirect2, false, "c91ee117df5ed2907d093437bd7d168c", 4611686018427387904L, new Class[]{String.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{text, new Integer(widthMeasureSpec)}, this, redirect2, false, "c91ee117df5ed2907d093437bd7d168c", new Class[]{String.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        float textSize = getTextSize();
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        textView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        return textView.getMeasuredHeight();
    }

    private int getAdditionalPadding() {
        if (PatchProxy.isSupport(new Object[0], this, redirect2, false, "1504250d4f5117a0d23cc20a17432113", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, redirect2, false, "1504250d4f5117a0d23cc20a17432113", new Class[0], Integer.TYPE)).intValue();
        }
        // An empty one-line TextView at the same pixel size gives the height of a single line,
        // including font padding.
        float textSize = getTextSize();
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLines(1);
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int measuredHeight = textView.getMeasuredHeight();
        // The field changes only when the difference is positive; otherwise it keeps its earlier
        // value, which is 0 at first.
        if (measuredHeight - textSize > 0) {
            additionalPadding = (int) (measuredHeight - textSize);
        }
        return additionalPadding;
    }
}
