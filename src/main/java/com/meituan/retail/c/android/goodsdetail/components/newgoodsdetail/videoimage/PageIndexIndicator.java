/*
 * Shows a page position as text by filling a string resource format with the current index and a
 * stored maximum. setMaxIndex only stores the maximum and does not redraw, so call it before
 * setCurrentIndex; the maximum is 0 until it is set. For example, setMaxIndex(5) then
 * setCurrentIndex(2) passes 2 and 5 to the format. Each method first asks PatchProxy whether a
 * redirect exists for it; if one does, the call is dispatched there and the normal body is
 * skipped.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.videoimage;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PageIndexIndicator extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read only when setCurrentIndex builds its text, so changing it leaves the shown text stale
     * until the next setCurrentIndex call.
     */
    private int maxIndex;

    public PageIndexIndicator(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "79ef64daed335b53ce108e657cac8bab", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "79ef64daed335b53ce108e657cac8bab", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public PageIndexIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6f6f3fd13196dfed326e3eddf246e9d7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6f6f3fd13196dfed326e3eddf246e9d7", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public PageIndexIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "dd7a08f19154931f3d796e32c16b94b4", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "dd7a08f19154931f3d796e32c16b94b4", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    public void setCurrentIndex(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, "bee1f1414109aa2f71c04e09eb95b9b2", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, "bee1f1414109aa2f71c04e09eb95b9b2", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The index is used as given, with no range check or offset, so the caller decides
            // whether it starts at 0 or 1.
            setText(getContext().getString(R.string.goods_detail_page_index_format, Integer.valueOf(index), Integer.valueOf(maxIndex)));
        }
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }
}
