/*
 * A ListView whose measured height is held under a fixed dp cap converted to pixels, while its
 * width is measured as the parent asks. The constructors keep the Context so that onMeasure can do
 * the dp conversion. Every constructor and onMeasure first offer the call to PatchProxy through
 * changeRedirect, and run their own body only when no redirect applies.
 */
package com.meituan.retail.c.android.category.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CategoryChoiceListView extends ListView {
    /**
     * Static redirect slot read by every PatchProxy.isSupport check in this class; while it yields
     * no redirect, the normal bodies run.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Set in each constructor's normal path; onMeasure passes it to DensityUtils.dip2px for the
     * height cap.
     */
    private Context context;

    public CategoryChoiceListView(final Context context) {
        super(context);
        // When isSupport reports a redirect, accessDispatch receives the same arguments and the
        // assignment below is skipped; the other two constructors follow the same pattern.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, "bda26b21d4aa74f7652742efb2b4322c", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, "bda26b21d4aa74f7652742efb2b4322c", new Class[]{Context.class}, Void.TYPE);
        } else {
            this.context = context;
        }

    }

    public CategoryChoiceListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeRedirect, false, "471bb29e729051a4697694c578187df1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeRedirect, false, "471bb29e729051a4697694c578187df1", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.context = context;
        }

    }

    public CategoryChoiceListView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeRedirect, false, "37151aada05565e84c7621667c79de6d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, changeRedirect, false, "37151aada05565e84c7621667c79de6d", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.context = context;
        }

    }

    // Caps the list height at 358dp
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeRedirect, false, "441379c3f234dafe3e52c1598a3bbb0b", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeRedirect, false, "441379c3f234dafe3e52c1598a3bbb0b", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // The incoming heightMeasureSpec is discarded. AT_MOST lets the list measure shorter
            // than the cap when its rows need less, but never taller, whatever height the parent
            // offered.
            int expandSpec = MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(context, 358.0f), MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
