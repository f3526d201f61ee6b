package com.meituan.retail.common.android.image.mt.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.bitmap.BitmapScaling;

/**
 * Applies BitmapScaling.fitCenter to the bitmap with the base class's outWidth and outHeight values. Because the key comes from the
 * class name, instances with different outWidth or outHeight share cached results.
 */
public final class FilterTwoTransformation extends AbstractTransformation {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FilterTwoTransformation(Context context) {
        super(context);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12130425)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12130425);
        }
    }

    @Override // com.squareup.picasso.Transformation
    public final Bitmap transform(Bitmap bitmap) {
        Object[] objArr = {bitmap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12203457)) {
            return (Bitmap) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12203457);
        }
        return BitmapScaling.fitCenter(bitmap, this.outWidth, this.outHeight);
    }
}
