/*
 * Puts a single space carrying a SpaceSpan in front of a TextView's text. The span's width is that
 * of the widest visible view in a caller-supplied set, plus 4dp. setMeasureViews stores the set.
 * Each setText call asks getSpaceSpan to measure the visible views, then passes the spaced text to
 * the normal TextView path. With no views set, none visible, or every visible view measuring zero
 * wide, the text passes through unchanged.
 */
package com.meituan.retail.c.android.trade.order.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 等宽缩进 TextView
 */
public class SpaceTextView extends AppCompatTextView {

    /**
     * Redirect hook: when PatchProxy reports support for a call, it handles the call and the
     * method's body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One dp converted to pixels in the constructor; it is the unit for both the 60dp measuring
     * hint and the 4dp gap.
     */
    private int spaceWidth;
    private View[] measureViews;

    public SpaceTextView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "ddfaba78727d62bb5016046078c37d00", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "ddfaba78727d62bb5016046078c37d00", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public SpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7bfcd4e41046878b66a94c28dd504fa9", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7bfcd4e41046878b66a94c28dd504fa9", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public SpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "4a1306eafb144b39c32c5818fc7f98f3", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "4a1306eafb144b39c32c5818fc7f98f3", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        spaceWidth = DensityUtils.dp2px(context, 1.0F);
    }


    /**
     * 设置 Span 的宽度测量的view
     *
     * @param views 控件数组
     */
    public void setMeasureViews(View... views) {
        // Only stores the array reference and does not re-apply the current text, so call it
        // before setText. Every element must be non-null, because getSpaceSpan calls getVisibility
        // on each one.
        measureViews = views;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (PatchProxy.isSupport(new Object[]{text, type}, this, changeQuickRedirect, false, "0d0888fd66529d244dc16533be75f3ab", 4611686018427387904L, new Class[]{CharSequence.class, BufferType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{text, type}, this, changeQuickRedirect, false, "0d0888fd66529d244dc16533be75f3ab", new Class[]{CharSequence.class, BufferType.class}, Void.TYPE);
            return;
        }
        // The prefix is rebuilt on every call, so the measure views' current visibility and size
        // are read again each time.
        SpannableStringBuilder spaceSpan = getSpaceSpan();
        // Null text, or a null prefix (for example, any setText made before setMeasureViews), goes
        // to TextView unchanged.
        if (spaceSpan == null || text == null) {
            super.setText(text, type);
            return;
        }

        // append adds to the fresh builder from getSpaceSpan and returns it, so the caller's text
        // follows the spaced character at index 0.
        final SpannableStringBuilder builder = spaceSpan.append(text);
        super.setText(builder, type);
    }

    private SpannableStringBuilder getSpaceSpan() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7de71f61fe0a4495f88bcfef96c9c18c", 4611686018427387904L, new Class[0], SpannableStringBuilder.class)) {
            return (SpannableStringBuilder) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7de71f61fe0a4495f88bcfef96c9c18c", new Class[0], SpannableStringBuilder.class);
        }
        if (measureViews == null || measureViews.length == 0) {
            return null;
        }
        int maxWidth = 0;
        for (View measureView : measureViews) {
            // INVISIBLE and GONE views are skipped, so they neither widen the indent nor create
            // one.
            if (measureView.getVisibility() == VISIBLE) {
                // The width spec uses UNSPECIFIED mode, so 60dp is only a hint. The height spec is
                // the bare constant, which means UNSPECIFIED with size 0. This call replaces each
                // view's measured size outside its parent's normal measure pass.
                measureView.measure(MeasureSpec.makeMeasureSpec(spaceWidth * 60, MeasureSpec.UNSPECIFIED), MeasureSpec.UNSPECIFIED);
                maxWidth = Math.max(maxWidth, measureView.getMeasuredWidth());
            }
        }
        if (maxWidth == 0) {
            return null;
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" ");
        // Width example: a widest visible view of 48px at 3px per dp gives 48 + 3*4 = 60px.
        // EXCLUSIVE_EXCLUSIVE keeps the span on the leading space only, so the text appended after
        // it does not join the span.
        builder.setSpan(new SpaceSpan(maxWidth + spaceWidth * 4), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
