/*
 * Scroll container that grows with its content up to a pixel cap and scrolls past it. Each
 * constructor that takes attributes sets the fallback height, then, outside the layout preview,
 * reads the cap from the maxScrollViewHeight styled attribute; onMeasure later hands ScrollView an
 * AT_MOST height spec built from that cap. Every constructor and method first asks
 * PatchProxy.isSupport whether patchRedirect offers a replacement for it, and when it does,
 * accessDispatch runs in its place and the regular body is skipped.
 */
package com.meituan.retail.c.android.category.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.meituan.retail.c.android.category.CategoryResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Static, so one value serves every instance; each isSupport call below passes it with a
     * per-method key string and the argument types.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Height cap in pixels, read from maxScrollViewHeight. It stays 200 when no attributes are
     * read: the one-argument constructor, edit mode, or a null AttributeSet.
     */
    private int maxHeight = 200;
    /**
     * Fallback passed to getDimensionPixelSize when the layout leaves maxScrollViewHeight unset;
     * every constructor body sets it to 200.
     */
    private int defaultHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "08b6715dfe18abe748c66f0bff904ef8", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "08b6715dfe18abe748c66f0bff904ef8", new Class[]{Context.class}, Void.TYPE);
        } else {
            this.defaultHeight = 200;
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, patchRedirect, false, "188335fd1b8e80404d8d7f3ee8fa65de", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, patchRedirect, false, "188335fd1b8e80404d8d7f3ee8fa65de", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        // Must be assigned before applyAttributes, or a layout without maxScrollViewHeight would
        // store the field default 0 as the cap and the view would measure to zero height.
        this.defaultHeight = 200;
        // The layout preview skips styled-attribute lookup, so maxHeight stays 200 there.
        if (isInEditMode()) {
            return;
        }
        applyAttributes(context, attributeSet);
    }

    /**
     * Attributes are read the same way here; defStyleAttr reaches ScrollView but not
     * applyAttributes, which looks only at the AttributeSet and the theme.
     */
    public MaxHeightScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, patchRedirect, false, "f215a076dfc79ba42a7bcc89188409f0", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyleAttr)}, this, patchRedirect, false, "f215a076dfc79ba42a7bcc89188409f0", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.defaultHeight = 200;
        if (isInEditMode()) {
            return;
        }
        applyAttributes(context, attributeSet);
    }

    /**
     * ScrollView's four-argument constructor exists from API level 21, which the annotation
     * records; the body matches the three-argument one.
     */
    @TargetApi(21)
    public MaxHeightScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, patchRedirect, false, "a74ea542f0a90959e06d45eada931313", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, patchRedirect, false, "a74ea542f0a90959e06d45eada931313", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.defaultHeight = 200;
        if (isInEditMode()) {
            return;
        }
        applyAttributes(context, attributeSet);
    }

    /**
     * With a null set nothing is read and maxHeight keeps 200. getDimensionPixelSize turns the
     * dimension into whole pixels, so 150dp on a screen of density 2 stores 300, and an unset
     * attribute stores defaultHeight.
     */
    private void applyAttributes(Context context, AttributeSet attributeSet) {
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, patchRedirect, false, "3f2bd2281a35a69b55261cafdc506b54", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, patchRedirect, false, "3f2bd2281a35a69b55261cafdc506b54", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, CategoryResources.MaxHeightScrollViewStyleable.MaxHeightScrollView);
            this.maxHeight = obtainStyledAttributes.getDimensionPixelSize(CategoryResources.MaxHeightScrollViewStyleable.MaxHeightScrollView_maxScrollViewHeight, this.defaultHeight);
            // Hands the TypedArray back to the framework; it must not be read after this call.
            obtainStyledAttributes.recycle();
        }
    }

    // Measures the content with at most maxHeight available vertically.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap counts padding too, because ScrollView adds padding to the content height before
        // clamping it to the spec size.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "b7035b1ac27667352f940fca182dd6d3", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, "b7035b1ac27667352f940fca182dd6d3", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // The parent's height spec is dropped.
            // With maxHeight 300, content of 500 measures to 300 and scrolls, while content of 120
            // measures to 120.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST));
        }
    }
}
