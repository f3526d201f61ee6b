/*
 * Caps the height of a NovaScrollView. The constructors that receive an AttributeSet read a pixel
 * limit from the layout into maxHeight. onMeasure then gives the parent class a height spec of at
 * most that limit instead of the one it was passed. Each constructor and method first asks
 * PatchProxy.isSupport whether to pass the call to PatchProxy.accessDispatch; when it does,
 * everything after that check is skipped, so no field below is assigned and no attributes are
 * read.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.widget.view.NovaScrollView;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MaxHeightScrollView extends NovaScrollView {

    /**
     * Static, shared by all instances and passed to every PatchProxy check in this class; nothing
     * in the class assigns it.
     */
    public static ChangeQuickRedirect redirect;

    /**
     * Height limit in pixels. The initializer's 200 stays in force for the one-argument
     * constructor, in the layout editor, when attrs is null, and when the attribute is absent from
     * the layout.
     */
    private int maxHeight = 200;
    private int defaultMaxHeight;

    public MaxHeightScrollView(final Context context) {
        super(context);

        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "2a5911bc2d16823be1510984582a37ed", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "2a5911bc2d16823be1510984582a37ed", new Class[]{Context.class}, Void.TYPE);
            return;
        }

        defaultMaxHeight = 200;
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "c49bc80329ee6aba7376a144852770dd", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "c49bc80329ee6aba7376a144852770dd", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }

        defaultMaxHeight = 200;

        // In the layout editor's preview isInEditMode() is true, so styled attributes are not read
        // there and the preview keeps the 200 px limit.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "9e88cd7f1e99fcdc024fe6949f9caa22", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "9e88cd7f1e99fcdc024fe6949f9caa22", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        defaultMaxHeight = 200;

        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {

        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "e2019a614f4a8963443b6e882275510d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "e2019a614f4a8963443b6e882275510d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }

        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs,
                    ResourceIds.Styleable.controls_MaxHeightScrollView);

            // The fallback 200 is taken by getDimensionPixelSize as raw pixels, not dp, so a
            // missing attribute gives the same 200 px as the field initializer.
            maxHeight = array.getDimensionPixelSize(
                    ResourceIds.Styleable.controls_MaxHeightScrollView_maxScrollViewHeight,
                    200);

            // Returns the TypedArray to the framework; array must not be read after this call.
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, redirect, false, "eb71c4d0de3af1ed76d6b2f7aff8cf9f", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, redirect, false, "eb71c4d0de3af1ed76d6b2f7aff8cf9f", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        // The incoming heightMeasureSpec is ignored: whatever mode and size the parent sends, the
        // parent class measures against AT_MOST maxHeight. With a limit of 200, content that wants
        // 500 px gives a 200 px view that scrolls, while content that wants 120 px can stay at 120
        // px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
