/*
 * Text view that disappears instead of wrapping or clipping when its text is too wide. onMeasure
 * compares the one-line painted width of the full text with the size carried in the width spec,
 * ignoring the spec's mode. When the text is wider, it reports a 0×0 size and sets the view GONE
 * instead of measuring normally.
 */
package com.meituan.retail.c.android.trade.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AutoGoneTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AutoGoneTextView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "87332a16361bd588b714428905881d6b", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "87332a16361bd588b714428905881d6b", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public AutoGoneTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "726c018a54c981c7f7fb3155c08e5c10", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "726c018a54c981c7f7fb3155c08e5c10", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public AutoGoneTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "032ad8413877f959fa1f56ad9e4c0c04", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, changeQuickRedirect, false, "032ad8413877f959fa1f56ad9e4c0c04", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override // android.widget.TextView, android.view.View
    public void onMeasure(int i, int heightSpec) {
        // A replacement measures in place of this method, and the return stops the hide check and
        // super.onMeasure from also running.
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(heightSpec)}, this, changeQuickRedirect, false, "6c70fca6890f8bbf58512b32577b363a", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Integer(heightSpec)}, this, changeQuickRedirect, false, "6c70fca6890f8bbf58512b32577b363a", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The text is measured as a single unwrapped line with the current paint. So 260px of text
        // offered a 240px width hides the view, even if the text could wrap onto two lines.
        float measureText = getPaint().measureText(getText().toString());
        // 文字放不下时整体隐藏
        if (View.MeasureSpec.getSize(i) < measureText) {
            // onMeasure must record a size before it returns, so the hidden path still calls
            // setMeasuredDimension; 0×0 keeps the view from taking any room in this pass.
            setMeasuredDimension(0, 0);
            // Nothing here makes the view visible again, so it stays hidden even
            // if a later layout offers enough width.
            setVisibility(View.GONE);
            return;
        }
        // Text that fits is measured by TextView with the original specs. Padding plays no part in
        // the width comparison above.
        super.onMeasure(i, heightSpec);
    }
}
